// Stand-in for the outside framework's JSON contracts: a value that writes itself as a JSON
// object, and the companion that reads it back.
package com.iteration3.smile

import play.api.libs.json.{JsObject, Reads}

trait Jsonable {
  def toJson: JsObject
  def toJsonString: String = toJson.toString
}

trait JsonReader[T] {
  implicit def jsonReads: Reads[T]
}
