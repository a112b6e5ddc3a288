/*
 * Defines the events for retrying, rescuing and resetting tasks, and for resetting a whole flow;
 * each is a case class with a companion object that reads and writes it as JSON and as a MongoDB
 * BasicDBObject. The conversions mirror one another key for key: jsonWrites and toDBObject emit
 * the same names that jsonReads and the auxiliary constructor look up. Each task event here mixes
 * in TaskEventTag and carries the flow's fqFlowName and flowId with the task's taskName and
 * taskId; FlowReset carries only a flow id and lacks that tag. Each class overrides toString to
 * print its fields by name.
 */
package com.quamevex.valeystream.stream

import com.iteration3.smile.{DBObjectReader, JsonReader, ObjectId}
import com.iteration3.smile.json._
import com.iteration3.smile.mongo.BasicDbObjectWrapper
import com.mongodb.BasicDBObject
import play.api.libs.functional.syntax._
import play.api.libs.json._

// Retrying, rescuing and resetting tasks and flows.

object TaskRetryRequested extends JsonReader[TaskRetryRequested] with DBObjectReader[TaskRetryRequested] {
  implicit val jsonWrites = new Writes[TaskRetryRequested] {
    def writes(me: TaskRetryRequested): JsObject = Json.obj(
      "fqFlowName" -> me.fqFlowName,
      "flowId" -> me.flowId,
      "taskName" -> me.taskName,
      "taskId" -> me.taskId)
  }

  /**
   * Four reads in constructor order; fqFlowName and taskName are both strings, so swapping those
   * two reads would compile but mislabel the event.
   */
  implicit val jsonReads: Reads[TaskRetryRequested] = (
    (__ \ "fqFlowName").read[String] and
    (__ \ "flowId").read[ObjectId] and
    (__ \ "taskName").read[String] and
    (__ \ "taskId").read[ObjectId]
  )(TaskRetryRequested.apply _)

  def fromJson(json: JsValue): JsResult[TaskRetryRequested] = json.validate(jsonReads)

  def fromDBObject(dbObject: BasicDBObject): TaskRetryRequested = new TaskRetryRequested(new BasicDbObjectWrapper(dbObject))
}

case class TaskRetryRequested(fqFlowName: String, flowId: ObjectId, taskName: String, taskId: ObjectId) extends ValeyStreamEvent with TaskEventTag {
  def this(wrapper: BasicDbObjectWrapper) = this(wrapper.getString("fqFlowName"), wrapper.getObjectId("flowId"), wrapper.getString("taskName"), wrapper.getObjectId("taskId"))

  def toJson: JsObject = Json.toJson(this)(TaskRetryRequested.jsonWrites).asInstanceOf[JsObject]

  /**
   * Prints each field with its name, which the positional case-class default would not do.
   */
  override def toString: String = s"TaskRetryRequested(fqFlowName=$fqFlowName,flowId=$flowId,taskName=$taskName,taskId=$taskId)"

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

object TaskRescueRequested extends JsonReader[TaskRescueRequested] with DBObjectReader[TaskRescueRequested] {
  implicit val jsonWrites = new Writes[TaskRescueRequested] {
    def writes(me: TaskRescueRequested): JsObject = Json.obj(
      "fqFlowName" -> me.fqFlowName,
      "flowId" -> me.flowId,
      "taskName" -> me.taskName,
      "taskId" -> me.taskId,
      "outputJson" -> me.outputJson)
  }

  /**
   * outputJson is read as a JSON string, not as an object: {"outputJson": {"x":1}} fails the read,
   * while {"outputJson": "{\"x\":1}"} succeeds and keeps the text unparsed.
   */
  implicit val jsonReads: Reads[TaskRescueRequested] = (
    (__ \ "fqFlowName").read[String] and
    (__ \ "flowId").read[ObjectId] and
    (__ \ "taskName").read[String] and
    (__ \ "taskId").read[ObjectId] and
    (__ \ "outputJson").read[String]
  )(TaskRescueRequested.apply _)

  def fromJson(json: JsValue): JsResult[TaskRescueRequested] = json.validate(jsonReads)

  def fromDBObject(dbObject: BasicDBObject): TaskRescueRequested = new TaskRescueRequested(new BasicDbObjectWrapper(dbObject))
}

/**
 * Carries outputJson as raw text; no code here parses or checks it.
 */
case class TaskRescueRequested(fqFlowName: String, flowId: ObjectId, taskName: String, taskId: ObjectId, outputJson: String) extends ValeyStreamEvent with TaskEventTag {
  def this(wrapper: BasicDbObjectWrapper) = this(wrapper.getString("fqFlowName"), wrapper.getObjectId("flowId"), wrapper.getString("taskName"), wrapper.getObjectId("taskId"), wrapper.getString("outputJson"))

  def toJson: JsObject = Json.toJson(this)(TaskRescueRequested.jsonWrites).asInstanceOf[JsObject]

  override def toString: String = s"TaskRescueRequested(fqFlowName=$fqFlowName,flowId=$flowId,taskName=$taskName,taskId=$taskId,outputJson=$outputJson)"

  override def resolve = this

  def toDBObject: BasicDBObject = {
    val ret = new BasicDBObject
    val wrapper = new BasicDbObjectWrapper(ret)
    wrapper.putString("fqFlowName", fqFlowName)
    wrapper.putObjectId("flowId", flowId)
    wrapper.putString("taskName", taskName)
    wrapper.putObjectId("taskId", taskId)
    // Stored with putString, so the database holds the same unparsed text that the JSON form
    // carries.
    wrapper.putString("outputJson", outputJson)
    ret
  }
}

object TaskResetRequestedInternal extends JsonReader[TaskResetRequestedInternal] with DBObjectReader[TaskResetRequestedInternal] {
  implicit val jsonWrites = new Writes[TaskResetRequestedInternal] {
    def writes(me: TaskResetRequestedInternal): JsObject = Json.obj(
      "fqFlowName" -> me.fqFlowName,
      "flowId" -> me.flowId,
      "taskName" -> me.taskName,
      "taskId" -> me.taskId,
      "sourceFlowId" -> me.sourceFlowId)
  }

  /**
   * sourceFlowId is required and read as an ObjectId, like flowId; an event without it fails to
   * read.
   */
  implicit val jsonReads: Reads[TaskResetRequestedInternal] = (
    (__ \ "fqFlowName").read[String] and
    (__ \ "flowId").read[ObjectId] and
    (__ \ "taskName").read[String] and
    (__ \ "taskId").read[ObjectId] and
    (__ \ "sourceFlowId").read[ObjectId]
  )(TaskResetRequestedInternal.apply _)

  def fromJson(json: JsValue): JsResult[TaskResetRequestedInternal] = json.validate(jsonReads)

  def fromDBObject(dbObject: BasicDBObject): TaskResetRequestedInternal = new TaskResetRequestedInternal(new BasicDbObjectWrapper(dbObject))
}

/**
 * Holds two flow ids, flowId and sourceFlowId; nothing here requires them to differ.
 */
case class TaskResetRequestedInternal(fqFlowName: String, flowId: ObjectId, taskName: String, taskId: ObjectId, sourceFlowId: ObjectId) extends ValeyStreamEvent with TaskEventTag {
  def this(wrapper: BasicDbObjectWrapper) = this(wrapper.getString("fqFlowName"), wrapper.getObjectId("flowId"), wrapper.getString("taskName"), wrapper.getObjectId("taskId"), wrapper.getObjectId("sourceFlowId"))

  def toJson: JsObject = Json.toJson(this)(TaskResetRequestedInternal.jsonWrites).asInstanceOf[JsObject]

  override def toString: String = s"TaskResetRequestedInternal(fqFlowName=$fqFlowName,flowId=$flowId,taskName=$taskName,taskId=$taskId,sourceFlowId=$sourceFlowId)"

  override def resolve = this

  def toDBObject: BasicDBObject = {
    val ret = new BasicDBObject
    val wrapper = new BasicDbObjectWrapper(ret)
    wrapper.putString("fqFlowName", fqFlowName)
    wrapper.putObjectId("flowId", flowId)
    wrapper.putString("taskName", taskName)
    wrapper.putObjectId("taskId", taskId)
    // Stored under the same key that the auxiliary constructor reads with getObjectId.
    wrapper.putObjectId("sourceFlowId", sourceFlowId)
    ret
  }
}

object TaskReset extends JsonReader[TaskReset] with DBObjectReader[TaskReset] {
  implicit val jsonWrites = new Writes[TaskReset] {
    def writes(me: TaskReset): JsObject = Json.obj(
      "fqFlowName" -> me.fqFlowName,
      "flowId" -> me.flowId,
      "taskName" -> me.taskName,
      "taskId" -> me.taskId)
  }

  implicit val jsonReads: Reads[TaskReset] = (
    (__ \ "fqFlowName").read[String] and
    (__ \ "flowId").read[ObjectId] and
    (__ \ "taskName").read[String] and
    (__ \ "taskId").read[ObjectId]
  )(TaskReset.apply _)

  def fromJson(json: JsValue): JsResult[TaskReset] = json.validate(jsonReads)

  def fromDBObject(dbObject: BasicDBObject): TaskReset = new TaskReset(new BasicDbObjectWrapper(dbObject))
}

/**
 * Has the same four identity fields as TaskRetryRequested, with no extra payload.
 */
case class TaskReset(fqFlowName: String, flowId: ObjectId, taskName: String, taskId: ObjectId) extends ValeyStreamEvent with TaskEventTag {
  def this(wrapper: BasicDbObjectWrapper) = this(wrapper.getString("fqFlowName"), wrapper.getObjectId("flowId"), wrapper.getString("taskName"), wrapper.getObjectId("taskId"))

  def toJson: JsObject = Json.toJson(this)(TaskReset.jsonWrites).asInstanceOf[JsObject]

  override def toString: String = s"TaskReset(fqFlowName=$fqFlowName,flowId=$flowId,taskName=$taskName,taskId=$taskId)"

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

object FlowReset extends JsonReader[FlowReset] with DBObjectReader[FlowReset] {
  implicit val jsonWrites = new Writes[FlowReset] {
    def writes(me: FlowReset): JsObject = Json.obj(
      "flowId" -> me.flowId)
  }

  /**
   * A single field needs no and builder, so the one Reads is mapped straight into apply.
   */
  implicit val jsonReads: Reads[FlowReset] = (__ \ "flowId").read[ObjectId].map(FlowReset.apply)

  def fromJson(json: JsValue): JsResult[FlowReset] = json.validate(jsonReads)

  def fromDBObject(dbObject: BasicDBObject): FlowReset = new FlowReset(new BasicDbObjectWrapper(dbObject))
}

/**
 * Carries no task fields at all, only the id of the flow.
 */
case class FlowReset(flowId: ObjectId) extends ValeyStreamEvent {
  def this(wrapper: BasicDbObjectWrapper) = this(wrapper.getObjectId("flowId"))

  def toJson: JsObject = Json.toJson(this)(FlowReset.jsonWrites).asInstanceOf[JsObject]

  override def toString: String = s"FlowReset(flowId=$flowId)"

  override def resolve = this

  /**
   * Stores flowId alone, the same single key that the auxiliary constructor reads back.
   */
  def toDBObject: BasicDBObject = {
    val ret = new BasicDBObject
    val wrapper = new BasicDbObjectWrapper(ret)
    wrapper.putObjectId("flowId", flowId)
    ret
  }
}
