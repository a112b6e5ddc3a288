/*
 * Holds a task's id, display id, name and state, and copies them one-to-one to and from a plain
 * JavaScript object with the same four keys, with no conversion of values.
 */
package solbenor.com.quamevex.valeyreaddata.data

import scala.annotation.meta.field
import scala.scalajs.js
import scala.scalajs.js.annotation.JSExport

case class TaskBasicData(
    @(JSExport @field) taskId: String,
    @(JSExport @field) displayId: String,
    @(JSExport @field) taskName: String,
    @(JSExport @field) taskState: String) {

  // The keys must match the ones fromJson reads and the ones the view's fromDynamic reads.
  def toJson(): js.Dynamic = {
    val ret = js.Dynamic.literal()
    ret.taskId = this.taskId
    ret.displayId = this.displayId
    ret.taskName = this.taskName
    ret.taskState = this.taskState
    ret
  }
}

object TaskBasicData {
  /**
   * Takes each key as a string as it is, so toJson on the result gives back the same four keys and
   * values.
   */
  def fromJson(json: js.Dynamic): TaskBasicData = {
    new TaskBasicData(
      taskId = json.taskId.asInstanceOf[String],
      displayId = json.displayId.asInstanceOf[String],
      taskName = json.taskName.asInstanceOf[String],
      taskState = json.taskState.asInstanceOf[String])
  }
}
