/*
 * Holds a stream event naming a flow, a task within it by id and name, and summary and details
 * text, and converts it to and from Play JSON and a MongoDB BasicDBObject. The companion holds the
 * JSON Reads and Writes plus fromJson and fromDBObject, and the case class writes itself back with
 * toJson and toDBObject. JSON and the database share the five keys flowId, taskId, taskName,
 * summary and details, so each writer's output matches its reader.
 */
package com.quamevex.valeystream.stream

import _root_.play.api.libs.json.JsValue
import com.iteration3.smile.mongo.BasicDbObjectWrapper
import com.iteration3.smile.ObjectId

import com.mongodb.BasicDBObject

object TaskCleanupExceptionOccurred extends com.iteration3.smile.JsonReader[TaskCleanupExceptionOccurred] with com.iteration3.smile.DBObjectReader[TaskCleanupExceptionOccurred] with scala.Serializable {
  import play.api.libs.json._
  import play.api.libs.json.Reads._
  import play.api.libs.functional.syntax._
  import com.iteration3.smile.json._
  import com.iteration3.smile.mongo._

  /**
   * The five reads must stay in constructor order, because apply takes them positionally. Swapping
   * the two ObjectId reads or the three String reads would still compile but fill the wrong
   * fields. Errors from every failing path are collected into one JsError.
   */
  implicit val jsonReads: Reads[TaskCleanupExceptionOccurred] = {(
    (__ \ "flowId").read[ObjectId] and
    (__ \ "taskId").read[ObjectId] and
    (__ \ "taskName").read[String] and
    (__ \ "summary").read[String] and
    (__ \ "details").read[String]
  )(TaskCleanupExceptionOccurred.apply _)}

  /**
   * Validation errors come back as a JsError rather than an exception.
   */
  def fromJson(json: JsValue): JsResult[TaskCleanupExceptionOccurred] = {
    json.validate(jsonReads)
  }

  def fromDBObject(dbObject: BasicDBObject): TaskCleanupExceptionOccurred = {
    new TaskCleanupExceptionOccurred(new BasicDbObjectWrapper(dbObject))
  }

  implicit val jsonWrites = new Writes[TaskCleanupExceptionOccurred] { def writes(me: TaskCleanupExceptionOccurred): JsObject = Json.obj(
    "flowId" -> Json.toJson(me.flowId),
    "taskId" -> Json.toJson(me.taskId),
    "taskName" -> Json.toJson(me.taskName),
    "summary" -> Json.toJson(me.summary),
    "details" -> Json.toJson(me.details)
  )}

}

case class TaskCleanupExceptionOccurred(flowId: ObjectId, taskId: ObjectId, taskName: String, summary: String, details: String) extends ValeyStreamEvent {
  import play.api.libs.json._
  import play.api.libs.json.Reads._
  import play.api.libs.functional.syntax._
  import com.iteration3.smile.json._
  import com.iteration3.smile.mongo._

  /**
   * Reads the ids with getObjectId and the three texts with getString. The keys must match those
   * written by toDBObject.
   */
  def this(wrapper: BasicDbObjectWrapper) = this(wrapper.getObjectId("flowId"), wrapper.getObjectId("taskId"), wrapper.getString("taskName"), wrapper.getString("summary"), wrapper.getString("details"))

  def toJson: JsObject = Json.toJson(this)(TaskCleanupExceptionOccurred.jsonWrites).asInstanceOf[JsObject]

  /**
   * Each null field prints as "name=null"; for example, a null taskName yields
   * "…,taskId=…,taskName=null,summary=…".
   */
  override def toString(): String = "TaskCleanupExceptionOccurred(" + (if (this.flowId == null) "flowId=null" else "flowId=" + this.flowId.toString()) + "," + (if (this.taskId == null) "taskId=null" else "taskId=" + this.taskId.toString()) + "," + (if (this.taskName == null) "taskName=null" else "taskName=" + this.taskName.toString()) + "," + (if (this.summary == null) "summary=null" else "summary=" + this.summary.toString()) + "," + (if (this.details == null) "details=null" else "details=" + this.details.toString()) + ")"

  override def resolve: TaskCleanupExceptionOccurred = this

  /**
   * Builds a fresh BasicDBObject and fills it through the wrapper, so the returned object holds
   * exactly these five keys.
   */
  def toDBObject: BasicDBObject = {
    val ret = new BasicDBObject()
    val wrapper = new BasicDbObjectWrapper(ret)
    wrapper.putObjectId("flowId", this.flowId)
    wrapper.putObjectId("taskId", this.taskId)
    wrapper.putString("taskName", this.taskName)
    wrapper.putString("summary", this.summary)
    wrapper.putString("details", this.details)
    ret
  }
}
