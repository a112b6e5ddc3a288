/*
 * Holds one failed sub-flow row in Scala.js and converts it to and from plain JavaScript objects.
 * The exported fields can be read straight from JS, while the optional and list fields are read
 * through accessor defs that turn them into undefined or JS arrays. toJson writes the dates as ISO
 * strings and leaves out absent options. fromJson reverses this, parsing the date strings and
 * treating null or undefined optionals as empty. The companion's implicit ToJs and FromJs
 * instances hand off to these two methods, so generic code can convert rows.
 */
package solbenor.com.quamevex.valeyreaddata.data

import com.iteration3.solbenor._
import scala.annotation.meta.field
import scala.scalajs.js
import scala.scalajs.js.JSConverters._
import scala.scalajs.js.annotation.JSExport

case class SubFlowOnErrRow(
    @(JSExport @field) flowId: String,
    @(JSExport @field) displayId: String,
    @(JSExport @field) flowName: String,
    @(JSExport @field) flowState: String,
    @(JSExport @field) createdTime: js.Date,
    @(JSExport @field) flowCreatedTime: js.Date,
    @(JSExport @field) flowUpdatedTime: js.Date,
    @(JSExport @field) errorType: String,
    summary: Option[String] = None,
    details: Option[String] = None,
    constraintList: List[String] = Nil)
  extends Object {

  // The optional and list fields are exposed to JS under their own names in JS-friendly form
  @JSExport("summary")
  def summaryJS = summary.orUndefined
  @JSExport("details")
  def detailsJS = details.orUndefined
  @JSExport("constraintList")
  def constraintListJS = constraintList.toJSArray

  /**
   * Builds a fresh JS object on each call, so changing the result never touches this row.
   */
  def toJson: js.Dynamic = {
    val ret = js.Dynamic.literal()
    ret.flowId = this.flowId
    ret.displayId = this.displayId
    ret.flowName = this.flowName
    ret.flowState = this.flowState
    // On an invalid Date, such as one built from an unparsable string, toISOString throws a
    // RangeError.
    ret.createdTime = this.createdTime.toISOString()
    ret.flowCreatedTime = this.flowCreatedTime.toISOString()
    ret.flowUpdatedTime = this.flowUpdatedTime.toISOString()
    ret.errorType = this.errorType
    // When summary or details is None, the key is left off rather than set to null, so JS reads it
    // as undefined.
    if (summary.isDefined)
      ret.summary = this.summary.get
    if (details.isDefined)
      ret.details = this.details.get
    // constraintList is always written, and Nil becomes an empty array.
    ret.constraintList = this.constraintList.toJSArray
    ret
  }

  /**
   * Each field is checked for null before toString, so a row holding nulls prints "flowId=null"
   * instead of throwing.
   */
  override def toString(): String = {
    "SubFlowOnErrRow(" +
      (if (flowId == null) "flowId=null" else "flowId=" + flowId.toString) + "," +
      (if (displayId == null) "displayId=null" else "displayId=" + displayId.toString) + "," +
      (if (flowName == null) "flowName=null" else "flowName=" + flowName.toString) + "," +
      (if (flowState == null) "flowState=null" else "flowState=" + flowState.toString) + "," +
      (if (createdTime == null) "createdTime=null" else "createdTime=" + createdTime.toString) + "," +
      (if (flowCreatedTime == null) "flowCreatedTime=null" else "flowCreatedTime=" + flowCreatedTime.toString) + "," +
      (if (flowUpdatedTime == null) "flowUpdatedTime=null" else "flowUpdatedTime=" + flowUpdatedTime.toString) + "," +
      (if (errorType == null) "errorType=null" else "errorType=" + errorType.toString) + "," +
      (if (summary == null) "summary=null" else "summary=" + summary.toString) + "," +
      (if (details == null) "details=null" else "details=" + details.toString) + "," +
      (if (constraintList == null) "constraintList=null" else "constraintList=" + constraintList.toString) + ")"
  }
}

object SubFlowOnErrRow {

  /**
   * Hands off to toJson, so any change to the JSON shape belongs in that method.
   */
  implicit val toJs: ToJs[SubFlowOnErrRow] = {
    new ToJs[SubFlowOnErrRow] {
      def toJs(t: SubFlowOnErrRow): js.Dynamic = {
        t.toJson
      }
    }
  }

  implicit val fromJs: FromJs[SubFlowOnErrRow] = {
    new FromJs[SubFlowOnErrRow] {
      def fromJs(json: js.Dynamic): SubFlowOnErrRow = {
        fromJson(json)
      }
    }
  }

  def fromJson(json: js.Dynamic): SubFlowOnErrRow = {
    // Each optional is guarded the same way: null or missing gives None or Nil. For example,
    // {summary: "x", constraintList: null} gives Some("x") and Nil.
    new SubFlowOnErrRow(
      flowId = json.flowId.asInstanceOf[String],
      displayId = json.displayId.asInstanceOf[String],
      flowName = json.flowName.asInstanceOf[String],
      flowState = json.flowState.asInstanceOf[String],
      createdTime = new js.Date(json.createdTime.asInstanceOf[String]),
      flowCreatedTime = new js.Date(json.flowCreatedTime.asInstanceOf[String]),
      flowUpdatedTime = new js.Date(json.flowUpdatedTime.asInstanceOf[String]),
      errorType = json.errorType.asInstanceOf[String],
      summary = if (json.summary != null && !js.isUndefined(json.summary)) json.summary.asInstanceOf[js.UndefOr[String]].toOption else None,
      details = if (json.details != null && !js.isUndefined(json.details)) json.details.asInstanceOf[js.UndefOr[String]].toOption else None,
      constraintList = if (json.constraintList != null && !js.isUndefined(json.constraintList)) json.constraintList.asInstanceOf[js.Array[String]].toList else Nil)
  }
}
