/*
 * Defines the event records for failures raised while a task runs, each a case class paired with a
 * companion object that converts it to and from JSON and to and from a MongoDB BasicDBObject.
 * Writing goes through toJson, which hands the instance to the companion's jsonWrites, or through
 * toDBObject, which fills a fresh BasicDBObject field by field through a BasicDbObjectWrapper.
 * Reading goes the other way: fromJson validates against jsonReads, and fromDBObject wraps the
 * stored object and calls the case class's auxiliary constructor. The key strings are repeated in
 * all four places, so renaming a key in only some of them stops a round trip from restoring that
 * field.
 */
package com.quamevex.valeystream.stream

import com.iteration3.smile.{DBObjectReader, JsonReader, ObjectId}
import com.iteration3.smile.json._
import com.iteration3.smile.mongo.BasicDbObjectWrapper
import com.mongodb.BasicDBObject
import play.api.libs.functional.syntax._
import play.api.libs.json._

// Failures while a task runs.

object TaskExecutionException extends JsonReader[TaskExecutionException] with DBObjectReader[TaskExecutionException] {
  /**
   * Emits every field under its parameter name; the ObjectId values need an implicit Writes for
   * that type, which here comes in through the imports.
   */
  implicit val jsonWrites = new Writes[TaskExecutionException] {
    def writes(me: TaskExecutionException): JsObject = Json.obj(
      "flowId" -> me.flowId,
      "taskId" -> me.taskId,
      "summary" -> me.summary,
      "details" -> me.details)
  }

  /**
   * Combines one Reads per key with the functional and builder and passes the results to apply by
   * position, so the read order must match the constructor's parameter order. If the two String
   * reads were swapped, the code would still compile but would put the summary into details. A
   * missing or mistyped key fails the whole read rather than giving a partial event.
   */
  implicit val jsonReads: Reads[TaskExecutionException] = (
    (__ \ "flowId").read[ObjectId] and
    (__ \ "taskId").read[ObjectId] and
    (__ \ "summary").read[String] and
    (__ \ "details").read[String]
  )(TaskExecutionException.apply _)

  /**
   * Returns JsSuccess with the event, or JsError listing each path that failed, for example an
   * error at /taskId when that key is absent.
   */
  def fromJson(json: JsValue): JsResult[TaskExecutionException] = json.validate(jsonReads)

  /**
   * Reads back a document written by toDBObject: the wrapper supplies typed getters by key, and
   * the auxiliary constructor does the field mapping.
   */
  def fromDBObject(dbObject: BasicDBObject): TaskExecutionException = new TaskExecutionException(new BasicDbObjectWrapper(dbObject))
}

/**
 * Of the classes in this file, it alone mixes in TaskEventTag, and it carries no task name, only
 * the two ids with summary and details.
 */
case class TaskExecutionException(flowId: ObjectId, taskId: ObjectId, summary: String, details: String) extends ValeyStreamEvent with TaskEventTag {
  /**
   * Auxiliary constructor used by fromDBObject; each getter looks up the same key that toDBObject
   * writes.
   */
  def this(wrapper: BasicDbObjectWrapper) = this(wrapper.getObjectId("flowId"), wrapper.getObjectId("taskId"), wrapper.getString("summary"), wrapper.getString("details"))

  /**
   * The cast to JsObject holds because jsonWrites builds its result with Json.obj; the writer is
   * passed explicitly instead of being resolved implicitly at this call.
   */
  def toJson: JsObject = Json.toJson(this)(TaskExecutionException.jsonWrites).asInstanceOf[JsObject]

  /**
   * Names each field, so a logged event reads
   * TaskExecutionException(flowId=..,taskId=..,summary=..,details=..) instead of the positional
   * case-class default.
   */
  override def toString: String = s"TaskExecutionException(flowId=$flowId,taskId=$taskId,summary=$summary,details=$details)"

  /**
   * Returns the same instance unchanged.
   */
  override def resolve = this

  /**
   * Builds a new BasicDBObject on each call and fills it through the wrapper; the raw object, not
   * the wrapper, is what gets returned.
   */
  def toDBObject: BasicDBObject = {
    val ret = new BasicDBObject
    val wrapper = new BasicDbObjectWrapper(ret)
    wrapper.putObjectId("flowId", flowId)
    wrapper.putObjectId("taskId", taskId)
    wrapper.putString("summary", summary)
    wrapper.putString("details", details)
    ret
  }
}

/** A failure inside a task actor; taskType is the id of the engine's task type, message may be null. */
object TaskGenericException extends JsonReader[TaskGenericException] with DBObjectReader[TaskGenericException] {
  /**
   * Writes all eight fields, with taskType as a JSON number and the rest as strings or ObjectIds.
   */
  implicit val jsonWrites = new Writes[TaskGenericException] {
    def writes(me: TaskGenericException): JsObject = Json.obj(
      "flowId" -> me.flowId,
      "taskId" -> me.taskId,
      "fqTaskName" -> me.fqTaskName,
      "taskType" -> me.taskType,
      "eventClass" -> me.eventClass,
      "exceptionClass" -> me.exceptionClass,
      "message" -> me.message,
      "stackTrace" -> me.stackTrace)
  }

  /**
   * The eight reads must keep the parameter order of TaskGenericException. Only message is
   * optional: readNullable gives None when the key is absent or holds JSON null, and orNull turns
   * that None into a null String. So {"message": null} and a document without message both give
   * message = null, while a string is kept as is.
   */
  implicit val jsonReads: Reads[TaskGenericException] = (
    (__ \ "flowId").read[ObjectId] and
    (__ \ "taskId").read[ObjectId] and
    (__ \ "fqTaskName").read[String] and
    (__ \ "taskType").read[Int] and
    (__ \ "eventClass").read[String] and
    (__ \ "exceptionClass").read[String] and
    (__ \ "message").readNullable[String].map(_.orNull) and
    (__ \ "stackTrace").read[String]
  )(TaskGenericException.apply _)

  def fromJson(json: JsValue): JsResult[TaskGenericException] = json.validate(jsonReads)

  def fromDBObject(dbObject: BasicDBObject): TaskGenericException = new TaskGenericException(new BasicDbObjectWrapper(dbObject))
}

/**
 * Keeps the class names and the stack trace as plain strings, so the event can be stored and read
 * back without any exception object.
 */
case class TaskGenericException(flowId: ObjectId, taskId: ObjectId, fqTaskName: String, taskType: Int, eventClass: String, exceptionClass: String, message: String, stackTrace: String) extends ValeyStreamEvent {
  def this(wrapper: BasicDbObjectWrapper) = this(wrapper.getObjectId("flowId"), wrapper.getObjectId("taskId"), wrapper.getString("fqTaskName"), wrapper.getInt("taskType"), wrapper.getString("eventClass"), wrapper.getString("exceptionClass"), wrapper.getString("message"), wrapper.getString("stackTrace"))

  def toJson: JsObject = Json.toJson(this)(TaskGenericException.jsonWrites).asInstanceOf[JsObject]

  override def toString: String = s"TaskGenericException(flowId=$flowId,taskId=$taskId,fqTaskName=$fqTaskName,taskType=$taskType,eventClass=$eventClass,exceptionClass=$exceptionClass,message=$message,stackTrace=$stackTrace)"

  override def resolve = this

  /**
   * Writes taskType with putInt, which matches the getInt in the auxiliary constructor; message is
   * passed as the event holds it, null included.
   */
  def toDBObject: BasicDBObject = {
    val ret = new BasicDBObject
    val wrapper = new BasicDbObjectWrapper(ret)
    wrapper.putObjectId("flowId", flowId)
    wrapper.putObjectId("taskId", taskId)
    wrapper.putString("fqTaskName", fqTaskName)
    wrapper.putInt("taskType", taskType)
    wrapper.putString("eventClass", eventClass)
    wrapper.putString("exceptionClass", exceptionClass)
    wrapper.putString("message", message)
    wrapper.putString("stackTrace", stackTrace)
    ret
  }
}

/**
 * Companion for TaskMapException; its reads, writes and stored keys are the same five as for
 * TaskReduceException and TaskExitCheckException, so the three events differ only by type.
 */
object TaskMapException extends JsonReader[TaskMapException] with DBObjectReader[TaskMapException] {
  implicit val jsonWrites = new Writes[TaskMapException] {
    def writes(me: TaskMapException): JsObject = Json.obj(
      "flowId" -> me.flowId,
      "taskId" -> me.taskId,
      "taskName" -> me.taskName,
      "summary" -> me.summary,
      "details" -> me.details)
  }

  implicit val jsonReads: Reads[TaskMapException] = (
    (__ \ "flowId").read[ObjectId] and
    (__ \ "taskId").read[ObjectId] and
    (__ \ "taskName").read[String] and
    (__ \ "summary").read[String] and
    (__ \ "details").read[String]
  )(TaskMapException.apply _)

  def fromJson(json: JsValue): JsResult[TaskMapException] = json.validate(jsonReads)

  def fromDBObject(dbObject: BasicDBObject): TaskMapException = new TaskMapException(new BasicDbObjectWrapper(dbObject))
}

/**
 * Unlike TaskExecutionException, it carries the task name alongside both ids.
 */
case class TaskMapException(flowId: ObjectId, taskId: ObjectId, taskName: String, summary: String, details: String) extends ValeyStreamEvent {
  def this(wrapper: BasicDbObjectWrapper) = this(wrapper.getObjectId("flowId"), wrapper.getObjectId("taskId"), wrapper.getString("taskName"), wrapper.getString("summary"), wrapper.getString("details"))

  def toJson: JsObject = Json.toJson(this)(TaskMapException.jsonWrites).asInstanceOf[JsObject]

  override def toString: String = s"TaskMapException(flowId=$flowId,taskId=$taskId,taskName=$taskName,summary=$summary,details=$details)"

  override def resolve = this

  def toDBObject: BasicDBObject = {
    val ret = new BasicDBObject
    val wrapper = new BasicDbObjectWrapper(ret)
    wrapper.putObjectId("flowId", flowId)
    wrapper.putObjectId("taskId", taskId)
    wrapper.putString("taskName", taskName)
    wrapper.putString("summary", summary)
    wrapper.putString("details", details)
    ret
  }
}

/**
 * Companion laid out key for key like TaskMapException's.
 */
object TaskReduceException extends JsonReader[TaskReduceException] with DBObjectReader[TaskReduceException] {
  implicit val jsonWrites = new Writes[TaskReduceException] {
    def writes(me: TaskReduceException): JsObject = Json.obj(
      "flowId" -> me.flowId,
      "taskId" -> me.taskId,
      "taskName" -> me.taskName,
      "summary" -> me.summary,
      "details" -> me.details)
  }

  implicit val jsonReads: Reads[TaskReduceException] = (
    (__ \ "flowId").read[ObjectId] and
    (__ \ "taskId").read[ObjectId] and
    (__ \ "taskName").read[String] and
    (__ \ "summary").read[String] and
    (__ \ "details").read[String]
  )(TaskReduceException.apply _)

  def fromJson(json: JsValue): JsResult[TaskReduceException] = json.validate(jsonReads)

  def fromDBObject(dbObject: BasicDBObject): TaskReduceException = new TaskReduceException(new BasicDbObjectWrapper(dbObject))
}

case class TaskReduceException(flowId: ObjectId, taskId: ObjectId, taskName: String, summary: String, details: String) extends ValeyStreamEvent {
  def this(wrapper: BasicDbObjectWrapper) = this(wrapper.getObjectId("flowId"), wrapper.getObjectId("taskId"), wrapper.getString("taskName"), wrapper.getString("summary"), wrapper.getString("details"))

  def toJson: JsObject = Json.toJson(this)(TaskReduceException.jsonWrites).asInstanceOf[JsObject]

  override def toString: String = s"TaskReduceException(flowId=$flowId,taskId=$taskId,taskName=$taskName,summary=$summary,details=$details)"

  override def resolve = this

  def toDBObject: BasicDBObject = {
    val ret = new BasicDBObject
    val wrapper = new BasicDbObjectWrapper(ret)
    wrapper.putObjectId("flowId", flowId)
    wrapper.putObjectId("taskId", taskId)
    wrapper.putString("taskName", taskName)
    wrapper.putString("summary", summary)
    wrapper.putString("details", details)
    ret
  }
}

/**
 * Companion with the same five keys as the map and reduce failures.
 */
object TaskExitCheckException extends JsonReader[TaskExitCheckException] with DBObjectReader[TaskExitCheckException] {
  implicit val jsonWrites = new Writes[TaskExitCheckException] {
    def writes(me: TaskExitCheckException): JsObject = Json.obj(
      "flowId" -> me.flowId,
      "taskId" -> me.taskId,
      "taskName" -> me.taskName,
      "summary" -> me.summary,
      "details" -> me.details)
  }

  implicit val jsonReads: Reads[TaskExitCheckException] = (
    (__ \ "flowId").read[ObjectId] and
    (__ \ "taskId").read[ObjectId] and
    (__ \ "taskName").read[String] and
    (__ \ "summary").read[String] and
    (__ \ "details").read[String]
  )(TaskExitCheckException.apply _)

  def fromJson(json: JsValue): JsResult[TaskExitCheckException] = json.validate(jsonReads)

  def fromDBObject(dbObject: BasicDBObject): TaskExitCheckException = new TaskExitCheckException(new BasicDbObjectWrapper(dbObject))
}

case class TaskExitCheckException(flowId: ObjectId, taskId: ObjectId, taskName: String, summary: String, details: String) extends ValeyStreamEvent {
  def this(wrapper: BasicDbObjectWrapper) = this(wrapper.getObjectId("flowId"), wrapper.getObjectId("taskId"), wrapper.getString("taskName"), wrapper.getString("summary"), wrapper.getString("details"))

  def toJson: JsObject = Json.toJson(this)(TaskExitCheckException.jsonWrites).asInstanceOf[JsObject]

  override def toString: String = s"TaskExitCheckException(flowId=$flowId,taskId=$taskId,taskName=$taskName,summary=$summary,details=$details)"

  override def resolve = this

  def toDBObject: BasicDBObject = {
    val ret = new BasicDBObject
    val wrapper = new BasicDbObjectWrapper(ret)
    wrapper.putObjectId("flowId", flowId)
    wrapper.putObjectId("taskId", taskId)
    wrapper.putString("taskName", taskName)
    wrapper.putString("summary", summary)
    wrapper.putString("details", details)
    ret
  }
}

/**
 * Companion for the event listing the exit-check constraints a task failed; the list travels as a
 * JSON array of strings.
 */
object TaskExitCheckFailed extends JsonReader[TaskExitCheckFailed] with DBObjectReader[TaskExitCheckFailed] {
  implicit val jsonWrites = new Writes[TaskExitCheckFailed] {
    def writes(me: TaskExitCheckFailed): JsObject = Json.obj(
      "flowId" -> me.flowId,
      "taskId" -> me.taskId,
      "taskName" -> me.taskName,
      "constraintList" -> me.constraintList)
  }

  /**
   * read[List[String]] needs a JSON array whose elements are all strings: an empty array gives an
   * empty list, while a missing key or a non-string element fails the whole read.
   */
  implicit val jsonReads: Reads[TaskExitCheckFailed] = (
    (__ \ "flowId").read[ObjectId] and
    (__ \ "taskId").read[ObjectId] and
    (__ \ "taskName").read[String] and
    (__ \ "constraintList").read[List[String]]
  )(TaskExitCheckFailed.apply _)

  def fromJson(json: JsValue): JsResult[TaskExitCheckFailed] = json.validate(jsonReads)

  def fromDBObject(dbObject: BasicDBObject): TaskExitCheckFailed = new TaskExitCheckFailed(new BasicDbObjectWrapper(dbObject))
}

case class TaskExitCheckFailed(flowId: ObjectId, taskId: ObjectId, taskName: String, constraintList: List[String]) extends ValeyStreamEvent {
  /**
   * getStringList reads the list under the same key that putStringList writes in toDBObject.
   */
  def this(wrapper: BasicDbObjectWrapper) = this(wrapper.getObjectId("flowId"), wrapper.getObjectId("taskId"), wrapper.getString("taskName"), wrapper.getStringList("constraintList"))

  def toJson: JsObject = Json.toJson(this)(TaskExitCheckFailed.jsonWrites).asInstanceOf[JsObject]

  override def toString: String = s"TaskExitCheckFailed(flowId=$flowId,taskId=$taskId,taskName=$taskName,constraintList=$constraintList)"

  override def resolve = this

  def toDBObject: BasicDBObject = {
    val ret = new BasicDBObject
    val wrapper = new BasicDbObjectWrapper(ret)
    wrapper.putObjectId("flowId", flowId)
    wrapper.putObjectId("taskId", taskId)
    wrapper.putString("taskName", taskName)
    wrapper.putStringList("constraintList", constraintList)
    ret
  }
}
