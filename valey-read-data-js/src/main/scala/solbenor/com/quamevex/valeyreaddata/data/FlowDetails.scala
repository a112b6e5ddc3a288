/*
 * Carries a child flow of a task as four strings and two dates, and converts it to and from a
 * plain JS object whose dates travel as ISO strings parsed back with js.Date.
 */
package solbenor.com.quamevex.valeyreaddata.data

import scala.annotation.meta.field
import scala.scalajs.js
import scala.scalajs.js.annotation.JSExport

/**
 * A child flow of a task; its view twin is com.quamevex.valeyvue.data.FlowSummary.
 */
case class FlowDetails(
    @(JSExport @field) flowId: String,
    @(JSExport @field) displayId: String,
    @(JSExport @field) flowName: String,
    @(JSExport @field) flowState: String,
    @(JSExport @field) createdTime: js.Date,
    @(JSExport @field) updatedTime: js.Date) {

  /**
   * Both dates must be non-null here. They go out in UTC, for example epoch 0 as
   * 1970-01-01T00:00:00.000Z, the form FlowSummary.fromDynamic parses.
   */
  def toJson(): js.Dynamic = {
    val ret = js.Dynamic.literal()
    ret.flowId = this.flowId
    ret.displayId = this.displayId
    ret.flowName = this.flowName
    ret.flowState = this.flowState
    // toISOString throws a RangeError on an invalid Date.
    ret.createdTime = this.createdTime.toISOString()
    ret.updatedTime = this.updatedTime.toISOString()
    ret
  }
}

object FlowDetails {
  /**
   * A missing or unparsable date string yields an invalid Date, which is accepted here but makes a
   * later toJson throw.
   */
  def fromJson(json: js.Dynamic): FlowDetails = {
    new FlowDetails(
      flowId = json.flowId.asInstanceOf[String],
      displayId = json.displayId.asInstanceOf[String],
      flowName = json.flowName.asInstanceOf[String],
      flowState = json.flowState.asInstanceOf[String],
      createdTime = new js.Date(json.createdTime.asInstanceOf[String]),
      updatedTime = new js.Date(json.updatedTime.asInstanceOf[String]))
  }
}
