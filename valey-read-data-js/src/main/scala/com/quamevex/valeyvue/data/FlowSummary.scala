package com.quamevex.valeyvue.data

import scala.scalajs.js
import scala.scalajs.js.annotation._

/**
 * A child flow of a task. Strings and dates may be null.
 */
@ScalaJSDefined
class FlowSummary(
    var flowId: String = null,
    var displayId: String = null,
    var flowName: String = null,
    var flowState: String = null,
    var createdTime: js.Date = null,
    var updatedTime: js.Date = null
  ) extends js.Object

object FlowSummary {
  /**
   * Undefined and null are read alike and stay null. Dates are parsed from strings by js.Date.
   */
  def fromDynamic(json: js.Dynamic): FlowSummary = new FlowSummary(
    flowId = if (!js.isUndefined(json.flowId) && json.flowId != null) json.flowId.asInstanceOf[String] else null,
    displayId = if (!js.isUndefined(json.displayId) && json.displayId != null) json.displayId.asInstanceOf[String] else null,
    flowName = if (!js.isUndefined(json.flowName) && json.flowName != null) json.flowName.asInstanceOf[String] else null,
    flowState = if (!js.isUndefined(json.flowState) && json.flowState != null) json.flowState.asInstanceOf[String] else null,
    createdTime = if (!js.isUndefined(json.createdTime) && json.createdTime != null) new js.Date(json.createdTime.asInstanceOf[String]) else null,
    updatedTime = if (!js.isUndefined(json.updatedTime) && json.updatedTime != null) new js.Date(json.updatedTime.asInstanceOf[String]) else null
  )
}
