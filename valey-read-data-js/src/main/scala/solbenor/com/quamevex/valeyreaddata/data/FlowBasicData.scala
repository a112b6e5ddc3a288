/*
 * Holds a flow's identity as four exported strings and moves it to and from a plain JS object
 * under the same four keys, so fromJson(toJson()) gives back an equal value.
 */
package solbenor.com.quamevex.valeyreaddata.data

import scala.annotation.meta.field
import scala.scalajs.js
import scala.scalajs.js.annotation.JSExport

case class FlowBasicData(
    @(JSExport @field) flowId: String,
    @(JSExport @field) displayId: String,
    @(JSExport @field) flowName: String,
    @(JSExport @field) flowState: String) {

  // The keys must match the ones fromJson reads and the ones the view's fromDynamic reads.
  def toJson(): js.Dynamic = {
    val ret = js.Dynamic.literal()
    ret.flowId = this.flowId
    ret.displayId = this.displayId
    ret.flowName = this.flowName
    ret.flowState = this.flowState
    ret
  }
}

object FlowBasicData {
  /**
   * Keys are read with no undefined or null check, unlike the view's FlowBasicData.fromDynamic.
   */
  def fromJson(json: js.Dynamic): FlowBasicData = {
    new FlowBasicData(
      flowId = json.flowId.asInstanceOf[String],
      displayId = json.displayId.asInstanceOf[String],
      flowName = json.flowName.asInstanceOf[String],
      flowState = json.flowState.asInstanceOf[String])
  }
}
