package com.quamevex.valeydomain.commandset.taskinternal

import com.iteration3.smile.Id
import com.iteration3.smile.flow.Flow
import com.quamevex.valeydomain.domainlogic.FlowDomainLogic
import com.quamevex.valeymongo.taskentry.{TaskEntryQuery, TaskEntryRow}
import play.api.libs.json._

/** What the command set's task commands read, from the task-entry rows and the flow definitions. */
class DomainLogicRef {
  val flows = new com.quamevex.valeydomain.commandset.flowinternal.DomainLogicRef

  def task(taskId: Id): TaskEntryRow = TaskEntryQuery.findById(taskId).get

  /**
   * A task's exit check: each field of its output is one that its flow's document declares, of
   * that type. Gives the fields that fail, as "field: type"; throws when the flow is unknown.
   */
  def exitCheck(t: TaskEntryRow, outputJson: String): List[String] = {
    val schema = Flow.getFlow(t.fqFlowName).get.documentSchema
    Json.parse(outputJson).as[JsObject].fields.toList.collect {
      case (key, value) if !(schema \ key).asOpt[String].contains(FlowDomainLogic.jsonType(value)) => key + ": " + FlowDomainLogic.jsonType(value)
    }
  }
}
