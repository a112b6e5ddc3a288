package solbenor.com.quamevex.valeyreaddata.data

import scala.annotation.meta.field
import scala.scalajs.js
import scala.scalajs.js.JSConverters._
import scala.scalajs.js.annotation.JSExport

case class ErrorData(
    @(JSExport @field) errorType: String,
    summary: Option[String] = None,
    details: Option[String] = None,
    constraintList: List[String] = Nil) {

  def toJson(): js.Dynamic = {
    val ret = js.Dynamic.literal()
    ret.errorType = this.errorType
    // A None summary or details is left out rather than written as null, as in the OnErr rows.
    if (summary.isDefined)
      ret.summary = this.summary.get
    if (details.isDefined)
      ret.details = this.details.get
    // Always written, so Nil gives an empty array.
    ret.constraintList = this.constraintList.toJSArray
    ret
  }
}

object ErrorData {
  /**
   * Inverse of toJson: a summary or details that is null or undefined becomes None, and a missing
   * constraintList becomes Nil.
   */
  def fromJson(json: js.Dynamic): ErrorData = {
    new ErrorData(
      errorType = json.errorType.asInstanceOf[String],
      summary = if (json.summary != null && !js.isUndefined(json.summary)) Some(json.summary.asInstanceOf[String]) else None,
      details = if (json.details != null && !js.isUndefined(json.details)) Some(json.details.asInstanceOf[String]) else None,
      constraintList = if (json.constraintList != null && !js.isUndefined(json.constraintList)) json.constraintList.asInstanceOf[js.Array[String]].toList else Nil)
  }
}
