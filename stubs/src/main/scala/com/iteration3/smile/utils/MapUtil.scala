// Stand-in for the outside framework's map helpers: a raw value map as a JSON object.
package com.iteration3.smile.utils

import play.api.libs.json._

object MapUtil {
  def toJson(data: Map[String, Any]): JsObject = JsObject(data.toSeq.map { case (k, v) => k -> value(v) })

  private def value(v: Any): JsValue = v match {
    case null | None => JsNull
    case Some(x) => value(x)
    case j: JsValue => j
    case s: String => JsString(s)
    case b: Boolean => JsBoolean(b)
    case i: Int => JsNumber(i)
    case l: Long => JsNumber(l)
    case d: Double => JsNumber(d)
    case m: Map[_, _] => toJson(m.map { case (k, x) => k.toString -> x })
    case s: Seq[_] => JsArray(s.map(value))
    case other => JsString(other.toString)
  }
}
