/*
 * Holds one task row and converts it to and from a plain JavaScript object with the same six keys.
 * fromJson rebuilds the two dates by parsing the ISO strings that toJson writes, so a row keeps
 * its dates to the millisecond through a round trip.
 */
package solbenor.com.quamevex.valeyreaddata.data

import scala.annotation.meta.field
import scala.scalajs.js
import scala.scalajs.js.annotation.JSExport

/**
 * A task directly under a flow, as listed in an MI child's childTaskList.
 */
case class Level1TaskRow(
    @(JSExport @field) taskId: String,
    @(JSExport @field) displayId: String,
    @(JSExport @field) taskName: String,
    @(JSExport @field) taskState: String,
    @(JSExport @field) createdTime: js.Date,
    @(JSExport @field) updatedTime: js.Date) {

  /**
   * Builds a new literal on each call, so changing the result never changes the row.
   */
  def toJson(): js.Dynamic = {
    val ret = js.Dynamic.literal()
    ret.taskId = this.taskId
    ret.displayId = this.displayId
    ret.taskName = this.taskName
    ret.taskState = this.taskState
    // toISOString throws a RangeError on an invalid Date.
    ret.createdTime = this.createdTime.toISOString()
    ret.updatedTime = this.updatedTime.toISOString()
    ret
  }
}

object Level1TaskRow {
  /**
   * Reads each key as a string without conversion; a date string that does not parse gives an
   * invalid Date, and a later toJson on that row then throws.
   */
  def fromJson(json: js.Dynamic): Level1TaskRow = {
    new Level1TaskRow(
      taskId = json.taskId.asInstanceOf[String],
      displayId = json.displayId.asInstanceOf[String],
      taskName = json.taskName.asInstanceOf[String],
      taskState = json.taskState.asInstanceOf[String],
      createdTime = new js.Date(json.createdTime.asInstanceOf[String]),
      updatedTime = new js.Date(json.updatedTime.asInstanceOf[String]))
  }
}
