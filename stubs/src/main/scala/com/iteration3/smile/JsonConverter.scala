// Stand-in for the outside framework's document-to-JSON conversion: a stored Mongo document as a
// JSON object (ids and dates in Mongo's extended JSON form); no document gives an empty object.
package com.iteration3.smile

import com.mongodb.BasicDBObject
import play.api.libs.json.{JsObject, Json}

object JsonConverter {
  def fromDbObject(dbObject: BasicDBObject): JsObject =
    if (dbObject == null) Json.obj() else Json.parse(dbObject.toString).as[JsObject]
}
