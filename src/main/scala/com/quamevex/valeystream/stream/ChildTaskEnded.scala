/*
 * Converts a task-ended event, which carries one task id, to and from a JSON object and a MongoDB
 * BasicDBObject, each keyed "taskId". The companion's implicit jsonReads backs fromJson, and
 * jsonWrites backs toJson. fromDBObject hands a wrapped document to the secondary constructor, and
 * toDBObject reverses that path.
 */
package com.quamevex.valeystream.stream

import scala.language.reflectiveCalls

import com.iteration3.smile.DBObjectReader
import com.iteration3.smile.JsonReader
import com.iteration3.smile.ObjectId
import com.iteration3.smile.ObjectIdReads
import com.iteration3.smile.ObjectIdWrites
import com.iteration3.smile.mongo.BasicDbObjectWrapper
import com.mongodb.BasicDBObject

import play.api.libs.json.JsObject
import play.api.libs.json.JsPath
import play.api.libs.json.JsResult
import play.api.libs.json.JsValue
import play.api.libs.json.Json
import play.api.libs.json.Reads
import play.api.libs.json.Writes

object ChildTaskEnded extends JsonReader[ChildTaskEnded] with DBObjectReader[ChildTaskEnded] {
  implicit val jsonWrites = new Writes[ChildTaskEnded] {
    def writes(me: ChildTaskEnded): JsObject = Json.obj(
      "taskId" -> Json.toJson(me.taskId)(ObjectIdWrites))
  }

  def fromJson(json: JsValue): JsResult[ChildTaskEnded] = json.validate[ChildTaskEnded]

  /**
   * fromJson uses this implicit through validate, so a missing or unreadable "taskId" surfaces as
   * a JsError rather than an exception.
   */
  implicit val jsonReads: Reads[ChildTaskEnded] =
    (JsPath \ "taskId").read(ObjectIdReads) map { taskId => new ChildTaskEnded(taskId) }

  def fromDBObject(dbObject: BasicDBObject): ChildTaskEnded =
    new ChildTaskEnded(new BasicDbObjectWrapper(dbObject))
}

case class ChildTaskEnded(
  taskId: ObjectId) extends ValeyStreamEvent with TaskEventTag {

  /**
   * This key must match the one toDBObject writes, or a stored event cannot be read back.
   */
  def this(wrapper: BasicDbObjectWrapper) = this(
    wrapper.getObjectId("taskId"))

  def toJson: JsObject = Json.toJson(this).asInstanceOf[JsObject]

  /**
   * A null taskId prints as "taskId=null" instead of throwing.
   */
  override def toString: String =
    s"ChildTaskEnded(${if (taskId == null) "taskId=null" else "taskId=" + taskId.toString})"

  override def resolve = this

  def toDBObject: BasicDBObject = {
    val ret = new BasicDBObject
    val wrapper = new BasicDbObjectWrapper(ret)
    wrapper.putObjectId("taskId", taskId)
    ret
  }
}
