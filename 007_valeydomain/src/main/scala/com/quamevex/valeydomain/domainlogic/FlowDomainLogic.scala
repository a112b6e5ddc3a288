package com.quamevex.valeydomain.domainlogic

import com.iteration3.smile.ObjectId
import com.iteration3.smile.flow.Flow
import com.quamevex.valeydata.enums.FlowState
import com.quamevex.valeymongo.flowentry.FlowEntryQuery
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
