// Stand-in for the outside framework's smile package object: ids and their JSON forms.
package com.iteration3

import play.api.libs.json._

package object smile {
  type ObjectId = org.bson.types.ObjectId
  type Id = ObjectId
  type JBoolean = java.lang.Boolean

  implicit object ObjectIdWrites extends Writes[ObjectId] {
    def writes(id: ObjectId): JsValue = JsString(id.toString)
  }

  implicit val IdWrites: Writes[Id] = ObjectIdWrites

  val ObjectIdReads: Reads[ObjectId] = Reads {
    case JsString(s) if org.bson.types.ObjectId.isValid(s) => JsSuccess(new ObjectId(s))
    case _ => JsError("error.expected.objectid")
  }
}
