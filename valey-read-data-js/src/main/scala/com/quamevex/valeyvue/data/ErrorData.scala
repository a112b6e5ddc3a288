package com.quamevex.valeyvue.data

import scala.scalajs.js
import scala.scalajs.js.annotation._

/**
 * One error of a task. summary and details may be null; constraintList is never null.
 */
@ScalaJSDefined
class ErrorData(
    var errorType: String = null,
    var summary: String = null,
    var details: String = null,
    var constraintList: js.Array[String] = js.Array[String]()
  ) extends js.Object

object ErrorData {
  /**
   * Undefined and null are read alike: strings stay null and constraintList becomes an empty array.
   */
  def fromDynamic(json: js.Dynamic): ErrorData = new ErrorData(
    errorType = if (!js.isUndefined(json.errorType) && json.errorType != null) json.errorType.asInstanceOf[String] else null,
    summary = if (!js.isUndefined(json.summary) && json.summary != null) json.summary.asInstanceOf[String] else null,
    details = if (!js.isUndefined(json.details) && json.details != null) json.details.asInstanceOf[String] else null,
    constraintList = if (!js.isUndefined(json.constraintList) && json.constraintList != null)
      json.constraintList.asInstanceOf[js.Array[String]] else js.Array[String]()
  )
}
