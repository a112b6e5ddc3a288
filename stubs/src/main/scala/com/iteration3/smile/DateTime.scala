// Stand-in for the outside framework's point in time: milliseconds from the epoch, written to
// JSON as an ISO-8601 string (what js.Date parses) and to Mongo as a date.
package com.iteration3.smile

import play.api.libs.json._

class DateTime(val msecFromEpoch: Long) {
  /** Seconds from other until this time; negative when this time is already past other. */
  def afterInSeconds(other: DateTime): Int = ((msecFromEpoch - other.msecFromEpoch) / 1000).toInt

  def toDate: java.util.Date = new java.util.Date(msecFromEpoch)

  override def equals(o: Any): Boolean = o match {
    case d: DateTime => d.msecFromEpoch == msecFromEpoch
    case _ => false
  }
  override def hashCode: Int = msecFromEpoch.hashCode
  override def toString(): String = toDate.toInstant.toString
}

object DateTime {
  def now(): DateTime = new DateTime(System.currentTimeMillis())

  implicit val jsonFormat: Format[DateTime] = Format(
    Reads {
      case JsString(s) => scala.util.Try(java.time.Instant.parse(s)).map(i => JsSuccess(new DateTime(i.toEpochMilli))).getOrElse(JsError("error.expected.date.isoformat"))
      case _ => JsError("error.expected.date.isoformat")
    },
    Writes((d: DateTime) => JsString(d.toString)))
}
