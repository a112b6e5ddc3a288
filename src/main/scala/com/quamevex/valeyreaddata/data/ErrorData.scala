package com.quamevex.valeyreaddata.data

import play.api.libs.json.Json

/** A task's recorded failure: the event's type, and its summary, details or failed constraints; None is left out. */
case class ErrorData(errorType: String, summary: Option[String], details: Option[String], constraintList: List[String])

object ErrorData {
  implicit val jsonWrites = Json.writes[ErrorData]
}
