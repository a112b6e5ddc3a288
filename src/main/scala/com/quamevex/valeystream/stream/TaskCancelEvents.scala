/*
 * Events for cancelling a task and for the outcomes of a cancel request, plus one event that
 * enables an outbound connector. Each event has a companion object with Play JSON Writes and Reads
 * and a BasicDBObject reader, and a case class with toJson, toDBObject and a constructor from a
 * BasicDbObjectWrapper. The optional fields reason and whoDidIt are read with readNullable from
 * JSON and wrapped in Option(...) from the database. They are written back with orNull, so None
 * and a stored null mean the same thing. Only TaskCancelRequested and TaskCancelled mix in
 * TaskEventTag.
 */
package com.quamevex.valeystream.stream

import com.iteration3.smile.{DBObjectReader, JsonReader, ObjectId}
import com.iteration3.smile.json._
import com.iteration3.smile.mongo.BasicDbObjectWrapper
import com.mongodb.BasicDBObject
import play.api.libs.functional.syntax._
import play.api.libs.json._

// Cancelling a task; sourceId is where the cancel came from.

object TaskCancelRequested extends JsonReader[TaskCancelRequested] with DBObjectReader[TaskCancelRequested] {
  /**
   * Writes sourceId alongside taskId, and reason as an Option field.
   */
  implicit val jsonWrites = new Writes[TaskCancelRequested] {
    def writes(me: TaskCancelRequested): JsObject = Json.obj(
      "fqFlowName" -> me.fqFlowName,
      "flowId" -> me.flowId,
      "taskName" -> me.taskName,
      "taskId" -> me.taskId,
      "sourceId" -> me.sourceId,
      "reason" -> me.reason)
  }

  /**
   * Six readers applied positionally to apply. flowId, taskId and sourceId are all ObjectId, so a
   * misordered reader compiles and mixes them up. A reason that is absent or JSON null reads as
   * None.
   */
  implicit val jsonReads: Reads[TaskCancelRequested] = (
    (__ \ "fqFlowName").read[String] and
    (__ \ "flowId").read[ObjectId] and
    (__ \ "taskName").read[String] and
    (__ \ "taskId").read[ObjectId] and
    (__ \ "sourceId").read[ObjectId] and
    (__ \ "reason").readNullable[String]
  )(TaskCancelRequested.apply _)

  /**
   * Returns a JsResult, so a caller must check for JsError before using the event.
   */
  def fromJson(json: JsValue): JsResult[TaskCancelRequested] = json.validate(jsonReads)

  /**
   * Builds the event through the wrapper constructor of the case class below.
   */
  def fromDBObject(dbObject: BasicDBObject): TaskCancelRequested = new TaskCancelRequested(new BasicDbObjectWrapper(dbObject))
}

case class TaskCancelRequested(fqFlowName: String, flowId: ObjectId, taskName: String, taskId: ObjectId, sourceId: ObjectId, reason: Option[String]) extends ValeyStreamEvent with TaskEventTag {
  /**
   * Option(...) turns a null from getString into None, as for a document stored without a reason.
   * The other keys are read without that guard.
   */
  def this(wrapper: BasicDbObjectWrapper) = this(wrapper.getString("fqFlowName"), wrapper.getObjectId("flowId"), wrapper.getString("taskName"), wrapper.getObjectId("taskId"), wrapper.getObjectId("sourceId"), Option(wrapper.getString("reason")))

  def toJson: JsObject = Json.toJson(this)(TaskCancelRequested.jsonWrites).asInstanceOf[JsObject]

  /**
   * Lists every field as name=value, so a log line shows which ObjectId is the task and which is
   * the source.
   */
  override def toString: String = s"TaskCancelRequested(fqFlowName=$fqFlowName,flowId=$flowId,taskName=$taskName,taskId=$taskId,sourceId=$sourceId,reason=$reason)"

  /**
   * Returns the event itself unchanged.
   */
  override def resolve = this

  def toDBObject: BasicDBObject = {
    val ret = new BasicDBObject
    val wrapper = new BasicDbObjectWrapper(ret)
    wrapper.putString("fqFlowName", fqFlowName)
    wrapper.putObjectId("flowId", flowId)
    wrapper.putString("taskName", taskName)
    wrapper.putObjectId("taskId", taskId)
    wrapper.putObjectId("sourceId", sourceId)
    // orNull passes null to putString for a None reason, and the wrapper constructor reads that
    // back as None through Option.
    wrapper.putString("reason", reason.orNull)
    ret
  }
}

object TaskCancelled extends JsonReader[TaskCancelled] with DBObjectReader[TaskCancelled] {
  /**
   * Adds whoDidIt to the fields written for TaskCancelRequested.
   */
  implicit val jsonWrites = new Writes[TaskCancelled] {
    def writes(me: TaskCancelled): JsObject = Json.obj(
      "fqFlowName" -> me.fqFlowName,
      "flowId" -> me.flowId,
      "taskName" -> me.taskName,
      "taskId" -> me.taskId,
      "sourceId" -> me.sourceId,
      "reason" -> me.reason,
      "whoDidIt" -> me.whoDidIt)
  }

  /**
   * Seven readers, with both trailing fields optional. A JSON object holding only the five
   * required keys still validates, with reason and whoDidIt as None.
   */
  implicit val jsonReads: Reads[TaskCancelled] = (
    (__ \ "fqFlowName").read[String] and
    (__ \ "flowId").read[ObjectId] and
    (__ \ "taskName").read[String] and
    (__ \ "taskId").read[ObjectId] and
    (__ \ "sourceId").read[ObjectId] and
    (__ \ "reason").readNullable[String] and
    (__ \ "whoDidIt").readNullable[String]
  )(TaskCancelled.apply _)

  def fromJson(json: JsValue): JsResult[TaskCancelled] = json.validate(jsonReads)

  def fromDBObject(dbObject: BasicDBObject): TaskCancelled = new TaskCancelled(new BasicDbObjectWrapper(dbObject))
}

case class TaskCancelled(fqFlowName: String, flowId: ObjectId, taskName: String, taskId: ObjectId, sourceId: ObjectId, reason: Option[String], whoDidIt: Option[String]) extends ValeyStreamEvent with TaskEventTag {
  /**
   * Both optional strings go through Option(...), so a null or absent value in the stored document
   * becomes None.
   */
  def this(wrapper: BasicDbObjectWrapper) = this(wrapper.getString("fqFlowName"), wrapper.getObjectId("flowId"), wrapper.getString("taskName"), wrapper.getObjectId("taskId"), wrapper.getObjectId("sourceId"), Option(wrapper.getString("reason")), Option(wrapper.getString("whoDidIt")))

  def toJson: JsObject = Json.toJson(this)(TaskCancelled.jsonWrites).asInstanceOf[JsObject]

  /**
   * Prints the Options as Some(...) or None, the way string interpolation renders them.
   */
  override def toString: String = s"TaskCancelled(fqFlowName=$fqFlowName,flowId=$flowId,taskName=$taskName,taskId=$taskId,sourceId=$sourceId,reason=$reason,whoDidIt=$whoDidIt)"

  override def resolve = this

  def toDBObject: BasicDBObject = {
    val ret = new BasicDBObject
    val wrapper = new BasicDbObjectWrapper(ret)
    wrapper.putString("fqFlowName", fqFlowName)
    wrapper.putObjectId("flowId", flowId)
    wrapper.putString("taskName", taskName)
    wrapper.putObjectId("taskId", taskId)
    wrapper.putObjectId("sourceId", sourceId)
    wrapper.putString("reason", reason.orNull)
    // whoDidIt follows the same None-to-null rule as reason, which keeps toDBObject and the
    // wrapper constructor symmetric.
    wrapper.putString("whoDidIt", whoDidIt.orNull)
    ret
  }
}

object TaskPendingCancelled extends JsonReader[TaskPendingCancelled] with DBObjectReader[TaskPendingCancelled] {
  implicit val jsonWrites = new Writes[TaskPendingCancelled] {
    def writes(me: TaskPendingCancelled): JsObject = Json.obj(
      "fqFlowName" -> me.fqFlowName,
      "flowId" -> me.flowId,
      "taskName" -> me.taskName,
      "taskId" -> me.taskId,
      "sourceId" -> me.sourceId,
      "reason" -> me.reason)
  }

  /**
   * Same readers and order as TaskCancelRequested. A JSON body for one also validates as the
   * other, so the event type must come from elsewhere.
   */
  implicit val jsonReads: Reads[TaskPendingCancelled] = (
    (__ \ "fqFlowName").read[String] and
    (__ \ "flowId").read[ObjectId] and
    (__ \ "taskName").read[String] and
    (__ \ "taskId").read[ObjectId] and
    (__ \ "sourceId").read[ObjectId] and
    (__ \ "reason").readNullable[String]
  )(TaskPendingCancelled.apply _)

  def fromJson(json: JsValue): JsResult[TaskPendingCancelled] = json.validate(jsonReads)

  def fromDBObject(dbObject: BasicDBObject): TaskPendingCancelled = new TaskPendingCancelled(new BasicDbObjectWrapper(dbObject))
}

/**
 * Has the same fields as TaskCancelRequested but does not mix in TaskEventTag, so matches on that
 * tag do not see this event.
 */
case class TaskPendingCancelled(fqFlowName: String, flowId: ObjectId, taskName: String, taskId: ObjectId, sourceId: ObjectId, reason: Option[String]) extends ValeyStreamEvent {
  def this(wrapper: BasicDbObjectWrapper) = this(wrapper.getString("fqFlowName"), wrapper.getObjectId("flowId"), wrapper.getString("taskName"), wrapper.getObjectId("taskId"), wrapper.getObjectId("sourceId"), Option(wrapper.getString("reason")))

  def toJson: JsObject = Json.toJson(this)(TaskPendingCancelled.jsonWrites).asInstanceOf[JsObject]

  override def toString: String = s"TaskPendingCancelled(fqFlowName=$fqFlowName,flowId=$flowId,taskName=$taskName,taskId=$taskId,sourceId=$sourceId,reason=$reason)"

  /**
   * Returns the event itself unchanged.
   */
  override def resolve = this

  def toDBObject: BasicDBObject = {
    val ret = new BasicDBObject
    val wrapper = new BasicDbObjectWrapper(ret)
    wrapper.putString("fqFlowName", fqFlowName)
    wrapper.putObjectId("flowId", flowId)
    wrapper.putString("taskName", taskName)
    wrapper.putObjectId("taskId", taskId)
    wrapper.putObjectId("sourceId", sourceId)
    // A None reason goes in as null, read back as None by Option in the wrapper constructor.
    wrapper.putString("reason", reason.orNull)
    ret
  }
}

object TaskAlreadyTerminated extends JsonReader[TaskAlreadyTerminated] with DBObjectReader[TaskAlreadyTerminated] {
  implicit val jsonWrites = new Writes[TaskAlreadyTerminated] {
    def writes(me: TaskAlreadyTerminated): JsObject = Json.obj(
      "fqFlowName" -> me.fqFlowName,
      "flowId" -> me.flowId,
      "taskName" -> me.taskName,
      "taskId" -> me.taskId)
  }

  /**
   * Four required readers. There is no sourceId or reason to supply for this event.
   */
  implicit val jsonReads: Reads[TaskAlreadyTerminated] = (
    (__ \ "fqFlowName").read[String] and
    (__ \ "flowId").read[ObjectId] and
    (__ \ "taskName").read[String] and
    (__ \ "taskId").read[ObjectId]
  )(TaskAlreadyTerminated.apply _)

  def fromJson(json: JsValue): JsResult[TaskAlreadyTerminated] = json.validate(jsonReads)

  def fromDBObject(dbObject: BasicDBObject): TaskAlreadyTerminated = new TaskAlreadyTerminated(new BasicDbObjectWrapper(dbObject))
}

/**
 * Identifies only the flow and the task, with no source or reason. Like TaskPendingCancelled, it
 * lacks TaskEventTag.
 */
case class TaskAlreadyTerminated(fqFlowName: String, flowId: ObjectId, taskName: String, taskId: ObjectId) extends ValeyStreamEvent {
  def this(wrapper: BasicDbObjectWrapper) = this(wrapper.getString("fqFlowName"), wrapper.getObjectId("flowId"), wrapper.getString("taskName"), wrapper.getObjectId("taskId"))

  def toJson: JsObject = Json.toJson(this)(TaskAlreadyTerminated.jsonWrites).asInstanceOf[JsObject]

  override def toString: String = s"TaskAlreadyTerminated(fqFlowName=$fqFlowName,flowId=$flowId,taskName=$taskName,taskId=$taskId)"

  override def resolve = this

  def toDBObject: BasicDBObject = {
    val ret = new BasicDBObject
    val wrapper = new BasicDbObjectWrapper(ret)
    wrapper.putString("fqFlowName", fqFlowName)
    wrapper.putObjectId("flowId", flowId)
    wrapper.putString("taskName", taskName)
    wrapper.putObjectId("taskId", taskId)
    ret
  }
}

/**
 * The only event in this group without fqFlowName. It names the flow by flowId alone, together
 * with a task and a connector.
 */
object OutboundConnectorEnabled extends JsonReader[OutboundConnectorEnabled] with DBObjectReader[OutboundConnectorEnabled] {
  implicit val jsonWrites = new Writes[OutboundConnectorEnabled] {
    def writes(me: OutboundConnectorEnabled): JsObject = Json.obj(
      "flowId" -> me.flowId,
      "taskName" -> me.taskName,
      "connectorName" -> me.connectorName)
  }

  /**
   * The three readers follow apply's order. taskName and connectorName are both String, so
   * swapping them compiles and silently exchanges the values.
   */
  implicit val jsonReads: Reads[OutboundConnectorEnabled] = (
    (__ \ "flowId").read[ObjectId] and
    (__ \ "taskName").read[String] and
    (__ \ "connectorName").read[String]
  )(OutboundConnectorEnabled.apply _)

  def fromJson(json: JsValue): JsResult[OutboundConnectorEnabled] = json.validate(jsonReads)

  def fromDBObject(dbObject: BasicDBObject): OutboundConnectorEnabled = new OutboundConnectorEnabled(new BasicDbObjectWrapper(dbObject))
}

case class OutboundConnectorEnabled(flowId: ObjectId, taskName: String, connectorName: String) extends ValeyStreamEvent {
  /**
   * Reads the same three keys that toDBObject writes. None of them is optional, so there is no
   * Option guard.
   */
  def this(wrapper: BasicDbObjectWrapper) = this(wrapper.getObjectId("flowId"), wrapper.getString("taskName"), wrapper.getString("connectorName"))

  def toJson: JsObject = Json.toJson(this)(OutboundConnectorEnabled.jsonWrites).asInstanceOf[JsObject]

  override def toString: String = s"OutboundConnectorEnabled(flowId=$flowId,taskName=$taskName,connectorName=$connectorName)"

  override def resolve = this

  /**
   * Writes exactly the three fields and no flow name, which matches the JSON form above.
   */
  def toDBObject: BasicDBObject = {
    val ret = new BasicDBObject
    val wrapper = new BasicDbObjectWrapper(ret)
    wrapper.putObjectId("flowId", flowId)
    wrapper.putString("taskName", taskName)
    wrapper.putString("connectorName", connectorName)
    ret
  }
}
