/*
 * Holds one task error row as a Scala value that JavaScript code can read directly, and converts
 * it to and from plain JS objects. The eight required fields are exported as JS properties, while
 * summary, details and constraintList are exposed through getters that turn None into undefined
 * and the list into a JS array. toJson writes the three dates as ISO strings and leaves out an
 * absent summary or details. fromJson reverses this, parsing the strings back into dates and
 * reading null or undefined optional keys as None or Nil. The companion's ToJs and FromJs
 * instances simply delegate to these two methods.
 */
package solbenor.com.quamevex.valeyreaddata.data

import scala.scalajs.js
import scala.scalajs.js.JSConverters._
import com.iteration3.solbenor.FromJs
import scala.scalajs.js.annotation.JSExport
import com.iteration3.solbenor.ToJs
import scala.annotation.meta.field

case class TaskOnErrRow(
    @(JSExport @field) taskId: String,
    @(JSExport @field) displayId: String,
    @(JSExport @field) taskName: String,
    @(JSExport @field) taskState: String,
    @(JSExport @field) createdTime: js.Date,
    @(JSExport @field) taskCreatedTime: js.Date,
    @(JSExport @field) taskUpdatedTime: js.Date,
    @(JSExport @field) errorType: String,
    summary: Option[String] = None,
    details: Option[String] = None,
    constraintList: List[String] = Nil) {

  /**
   * Exported under the plain field name, so JS readers see undefined rather than a Scala Option
   * when summary is None.
   */
  @JSExport("summary") def summaryJS: js.UndefOr[String] = summary.orUndefined
  @JSExport("details") def detailsJS: js.UndefOr[String] = details.orUndefined
  @JSExport("constraintList") def constraintListJS: js.Array[String] = constraintList.toJSArray

  def toJson: js.Dynamic = {
    val ret = js.Dynamic.literal()
    ret.updateDynamic("taskId")(taskId)
    ret.updateDynamic("displayId")(displayId)
    ret.updateDynamic("taskName")(taskName)
    ret.updateDynamic("taskState")(taskState)
    // Dates become ISO strings, the form fromJson later hands back to the js.Date constructor.
    ret.updateDynamic("createdTime")(createdTime.toISOString())
    ret.updateDynamic("taskCreatedTime")(taskCreatedTime.toISOString())
    ret.updateDynamic("taskUpdatedTime")(taskUpdatedTime.toISOString())
    ret.updateDynamic("errorType")(errorType)
    // An absent summary or details leaves the key out rather than writing null, so a round trip
    // through fromJson gives None again.
    if(summary.isDefined)  ret.updateDynamic("summary")(summary.get)
    if(details.isDefined)  ret.updateDynamic("details")(details.get)
    // Always written, as an empty array when the list is Nil.
    ret.updateDynamic("constraintList")(constraintList.toJSArray)
    ret
  }

  // Lists every field as name=value, printing null fields as name=null
  override def toString(): String = "TaskOnErrRow(" +
    (if (taskId == null) "taskId=null" else "taskId=" + taskId.toString) + "," +
    (if (displayId == null) "displayId=null" else "displayId=" + displayId.toString) + "," +
    (if (taskName == null) "taskName=null" else "taskName=" + taskName.toString) + "," +
    (if (taskState == null) "taskState=null" else "taskState=" + taskState.toString) + "," +
    (if (createdTime == null) "createdTime=null" else "createdTime=" + createdTime.toString) + "," +
    (if (taskCreatedTime == null) "taskCreatedTime=null" else "taskCreatedTime=" + taskCreatedTime.toString) + "," +
    (if (taskUpdatedTime == null) "taskUpdatedTime=null" else "taskUpdatedTime=" + taskUpdatedTime.toString) + "," +
    (if (errorType == null) "errorType=null" else "errorType=" + errorType.toString) + "," +
    (if (summary == null) "summary=null" else "summary=" + summary.toString) + "," +
    (if (details == null) "details=null" else "details=" + details.toString) + "," +
    (if (constraintList == null) "constraintList=null" else "constraintList=" + constraintList.toString) + ")"
}

object TaskOnErrRow {
  /**
   * Lets generic ToJs-based code serialise rows with exactly the toJson output.
   */
  implicit val toJs: ToJs[TaskOnErrRow] = new ToJs[TaskOnErrRow] {
    def toJs(t:TaskOnErrRow) = {
      t.toJson
    }
  }

  implicit val fromJs: FromJs[TaskOnErrRow] = new FromJs[TaskOnErrRow] {
    def fromJs(js:scala.scalajs.js.Dynamic): TaskOnErrRow = {
      TaskOnErrRow.fromJson(js)
    }
  }

  /**
   * Required fields are cast without checks; optional keys that are null or undefined count as
   * absent, e.g. {constraintList: null} gives Nil and a missing summary gives None.
   */
  def fromJson(json: js.Dynamic): TaskOnErrRow = {
    new TaskOnErrRow(
      json.taskId.asInstanceOf[String],
      json.displayId.asInstanceOf[String],
      json.taskName.asInstanceOf[String],
      json.taskState.asInstanceOf[String],
      new js.Date(json.createdTime.asInstanceOf[String]),
      new js.Date(json.taskCreatedTime.asInstanceOf[String]),
      new js.Date(json.taskUpdatedTime.asInstanceOf[String]),
      json.errorType.asInstanceOf[String],
      if(json.summary != null && !js.isUndefined(json.summary)) json.summary.asInstanceOf[js.UndefOr[String]].toOption else None,
      if(json.details != null && !js.isUndefined(json.details)) json.details.asInstanceOf[js.UndefOr[String]].toOption else None,
      if(json.constraintList != null && !js.isUndefined(json.constraintList)) json.constraintList.asInstanceOf[js.Array[String]].toList else Nil
    )
  }
}
