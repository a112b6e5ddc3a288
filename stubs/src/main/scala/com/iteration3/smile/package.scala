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

  implicit class RichThrowable(t: Throwable) {
    def stackTraceString: String = { val out = new java.io.StringWriter; t.printStackTrace(new java.io.PrintWriter(out)); out.toString }
  }

  /** The actor system deploys props as they are given. */
  implicit class ActorSystemProps(system: akka.actor.ActorSystem) {
    def normalizeProps(props: akka.actor.Props): akka.actor.Props = props
  }

  /** Prints the value and hands it on. */
  implicit class Println[T](val value: T) {
    def println: T = { Predef.println(value); value }
  }

  val ObjectIdReads: Reads[ObjectId] = Reads {
    case JsString(s) if org.bson.types.ObjectId.isValid(s) => JsSuccess(new ObjectId(s))
    case _ => JsError("error.expected.objectid")
  }
}
