package com.quamevex.valeydomain.domainlogic

import com.iteration3.Smile
import com.iteration3.smile.ObjectId
import com.iteration3.smile.flow.{Flow, FlowStorageSpi}
import com.quamevex.valeydata.enums.{FlowState, TaskState}
import com.quamevex.valeymongo.deferred.DeferredQuery
import com.quamevex.valeymongo.flowentry.FlowEntryQuery
import com.quamevex.valeymongo.taskentry.{TaskEntryQuery, TaskEntryRow}
import play.api.libs.json._
import scala.util.Try

/** The flow rules that commands check, read from the flow-entry rows and the flow definitions. */
class FlowDomainLogic {
  def flowIdExists(flowId: ObjectId): Boolean = FlowEntryQuery.idExists(flowId)

  /** Created or started, and neither ended nor waiting for its cancel. */
  def isActive(flowId: ObjectId): Boolean =
    FlowEntryQuery.findById(flowId).exists(r => r.state == FlowState.CREATED || r.state == FlowState.IN_PROGRESS)

  /** The flow has left its created state; an unknown flow counts as in progress, so it cannot start. */
  def isInProgress(flowId: ObjectId): Boolean = FlowEntryQuery.findById(flowId).forall(_.state != FlowState.CREATED)

  def flowNameExists(fqFlowName: String): Boolean = Flow.getFlow(fqFlowName).isDefined

  def netExistsForFlow(fqFlowName: String, netName: String): Boolean =
    Flow.getFlow(fqFlowName).exists(_.netInitDocumentSchemaMap.contains(netName))

  /** The document is a JSON object whose fields the flow's document schema declares, each of its type. */
  def canCreateDocument(fqFlowName: String, initDocument: String): Boolean = Flow.getFlow(fqFlowName).exists { flow =>
    Try(Json.parse(initDocument)).toOption.exists {
      case document: JsObject => document.fields.forall { case (key, value) =>
        (flow.documentSchema \ key).asOpt[String].contains(FlowDomainLogic.jsonType(value))
      }
      case _ => false
    }
  }

  /** The flow's tasks, at every level, that have not ended. */
  def activeTasks(flowId: ObjectId): List[TaskEntryRow] = TaskEntryQuery().flowEntry_oid.is(flowId).state.notIn(TaskDomainLogic.terminal).find
  def deferredTasks(flowId: ObjectId): List[TaskEntryRow] = activeTasks(flowId).filter(t => DeferredQuery().taskId.is(t._id).exists)
  def isInException(flowId: ObjectId): Boolean = activeTasks(flowId).exists(_.state == TaskState.EXCEPTION_Q)
  def connectorExists(flowId: ObjectId, taskName: String, connectorName: String): Boolean =
    Smile.grab[FlowStorageSpi].connectorExist(connectorName, flowId, taskName)
}

object FlowDomainLogic {
  def jsonType(value: JsValue): String = value match {
    case _: JsString => "string"
    case _: JsNumber => "number"
    case _: JsBoolean => "boolean"
    case _: JsObject => "object"
    case _: JsArray => "array"
    case _ => "null"
  }
}
