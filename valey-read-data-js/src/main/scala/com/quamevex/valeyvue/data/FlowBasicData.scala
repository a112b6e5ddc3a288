package com.quamevex.valeyvue.data

import scala.scalajs.js
import scala.scalajs.js.annotation._

/**
 * The identity of a flow as a summary shows it. Every field may be null.
 */
@ScalaJSDefined
class FlowBasicData(
    var flowId: String = null,
    var displayId: String = null,
    var flowName: String = null,
    var flowState: String = null
  ) extends js.Object

object FlowBasicData {
  /**
   * A field that is undefined or null stays null.
   */
  def fromDynamic(json: js.Dynamic): FlowBasicData = new FlowBasicData(
    flowId = if (!js.isUndefined(json.flowId) && json.flowId != null) json.flowId.asInstanceOf[String] else null,
    displayId = if (!js.isUndefined(json.displayId) && json.displayId != null) json.displayId.asInstanceOf[String] else null,
    flowName = if (!js.isUndefined(json.flowName) && json.flowName != null) json.flowName.asInstanceOf[String] else null,
    flowState = if (!js.isUndefined(json.flowState) && json.flowState != null) json.flowState.asInstanceOf[String] else null
  )
}
