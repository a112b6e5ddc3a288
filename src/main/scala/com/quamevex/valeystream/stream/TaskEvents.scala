/*
 * Events in a task's life: the request to create it, its creation, allocation, start, saved
 * output, completion or forced completion, a priority change request, deferral and a request to
 * proceed. Each companion object carries Play JSON Writes and Reads plus a BasicDBObject reader.
 * Each case class has toJson, toDBObject and a constructor from a BasicDbObjectWrapper. JSON
 * reading goes reader by reader in apply order and returns a JsResult, while database reading goes
 * key by key through the wrapper and wraps the nullable fields in Option. Every event here except
 * TaskPriorityChangeRequested mixes in TaskEventTag.
 */
package com.quamevex.valeystream.stream

import com.iteration3.smile.{DBObjectReader, DateTime, JsonReader, ObjectId}
import com.iteration3.smile.json._
import com.iteration3.smile.mongo.BasicDbObjectWrapper
import com.mongodb.BasicDBObject
import play.api.libs.functional.syntax._
import play.api.libs.json._

// A task from its creation to its end; task actors match these through TaskEventTag.

/** parentTaskId is the MI parent task; None for a task of the flow itself. */
object TaskCreateRequested extends JsonReader[TaskCreateRequested] with DBObjectReader[TaskCreateRequested] {
  /**
   * Writes index and parentTaskId along with the rest. inputData goes out as a plain string,
   * whatever its content.
   */
  implicit val jsonWrites = new Writes[TaskCreateRequested] {
    def writes(me: TaskCreateRequested): JsObject = Json.obj(
      "fqFlowName" -> me.fqFlowName,
      "flowId" -> me.flowId,
      "taskId" -> me.taskId,
      "index" -> me.index,
      "taskName" -> me.taskName,
      "taskType" -> me.taskType,
      "priority" -> me.priority,
      "inputData" -> me.inputData,
      "parentTaskId" -> me.parentTaskId)
  }

  /**
   * Nine readers fed positionally into apply. index and priority are both Int, and fqFlowName,
   * taskName, taskType and inputData are all String, so the order must track the parameter list
   * exactly or values land in the wrong field without a compile error. Only parentTaskId may be
   * missing or null, giving None.
   */
  implicit val jsonReads: Reads[TaskCreateRequested] = (
    (__ \ "fqFlowName").read[String] and
    (__ \ "flowId").read[ObjectId] and
    (__ \ "taskId").read[ObjectId] and
    (__ \ "index").read[Int] and
    (__ \ "taskName").read[String] and
    (__ \ "taskType").read[String] and
    (__ \ "priority").read[Int] and
    (__ \ "inputData").read[String] and
    (__ \ "parentTaskId").readNullable[ObjectId]
  )(TaskCreateRequested.apply _)

  /**
   * Returns JsSuccess with the event, or JsError naming each failing path, for example a
   * non-integer index.
   */
  def fromJson(json: JsValue): JsResult[TaskCreateRequested] = json.validate(jsonReads)

  /**
   * Delegates to the wrapper constructor, which reads the same keys that toDBObject writes.
   */
  def fromDBObject(dbObject: BasicDBObject): TaskCreateRequested = new TaskCreateRequested(new BasicDbObjectWrapper(dbObject))
}

case class TaskCreateRequested(fqFlowName: String, flowId: ObjectId, taskId: ObjectId, index: Int, taskName: String, taskType: String, priority: Int, inputData: String, parentTaskId: Option[ObjectId]) extends ValeyStreamEvent with TaskEventTag {
  /**
   * Option(getObjectId(...)) turns an absent parentTaskId into None. index and priority are read
   * with getInt and no such guard.
   */
  def this(wrapper: BasicDbObjectWrapper) = this(wrapper.getString("fqFlowName"), wrapper.getObjectId("flowId"), wrapper.getObjectId("taskId"), wrapper.getInt("index"), wrapper.getString("taskName"), wrapper.getString("taskType"), wrapper.getInt("priority"), wrapper.getString("inputData"), Option(wrapper.getObjectId("parentTaskId")))

  def toJson: JsObject = Json.toJson(this)(TaskCreateRequested.jsonWrites).asInstanceOf[JsObject]

  /**
   * Includes inputData in full, so a large input makes the log line equally large.
   */
  override def toString: String = s"TaskCreateRequested(fqFlowName=$fqFlowName,flowId=$flowId,taskId=$taskId,index=$index,taskName=$taskName,taskType=$taskType,priority=$priority,inputData=$inputData,parentTaskId=$parentTaskId)"

  /**
   * Returns the event itself unchanged.
   */
  override def resolve = this

  def toDBObject: BasicDBObject = {
    val ret = new BasicDBObject
    val wrapper = new BasicDbObjectWrapper(ret)
    wrapper.putString("fqFlowName", fqFlowName)
    wrapper.putObjectId("flowId", flowId)
    wrapper.putObjectId("taskId", taskId)
    wrapper.putInt("index", index)
    wrapper.putString("taskName", taskName)
    wrapper.putString("taskType", taskType)
    wrapper.putInt("priority", priority)
    wrapper.putString("inputData", inputData)
    // For a task with no parent, orNull writes null, and the wrapper constructor maps that null
    // back to None.
    wrapper.putObjectId("parentTaskId", parentTaskId.orNull)
    ret
  }
}

object TaskCreated extends JsonReader[TaskCreated] with DBObjectReader[TaskCreated] {
  /**
   * Same fields as TaskCreateRequested except index. Nothing of a request's index appears in this
   * event's JSON or database form.
   */
  implicit val jsonWrites = new Writes[TaskCreated] {
    def writes(me: TaskCreated): JsObject = Json.obj(
      "fqFlowName" -> me.fqFlowName,
      "flowId" -> me.flowId,
      "taskId" -> me.taskId,
      "taskName" -> me.taskName,
      "taskType" -> me.taskType,
      "priority" -> me.priority,
      "inputData" -> me.inputData,
      "parentTaskId" -> me.parentTaskId)
  }

  /**
   * Eight readers in apply order. As with TaskCreateRequested, adjacent String fields and the two
   * leading ObjectIds mean an ordering mistake compiles silently.
   */
  implicit val jsonReads: Reads[TaskCreated] = (
    (__ \ "fqFlowName").read[String] and
    (__ \ "flowId").read[ObjectId] and
    (__ \ "taskId").read[ObjectId] and
    (__ \ "taskName").read[String] and
    (__ \ "taskType").read[String] and
    (__ \ "priority").read[Int] and
    (__ \ "inputData").read[String] and
    (__ \ "parentTaskId").readNullable[ObjectId]
  )(TaskCreated.apply _)

  def fromJson(json: JsValue): JsResult[TaskCreated] = json.validate(jsonReads)

  def fromDBObject(dbObject: BasicDBObject): TaskCreated = new TaskCreated(new BasicDbObjectWrapper(dbObject))
}

case class TaskCreated(fqFlowName: String, flowId: ObjectId, taskId: ObjectId, taskName: String, taskType: String, priority: Int, inputData: String, parentTaskId: Option[ObjectId]) extends ValeyStreamEvent with TaskEventTag {
  /**
   * Reads by key, so each stored document must use the names written by toDBObject below.
   * parentTaskId is the only nullable one.
   */
  def this(wrapper: BasicDbObjectWrapper) = this(wrapper.getString("fqFlowName"), wrapper.getObjectId("flowId"), wrapper.getObjectId("taskId"), wrapper.getString("taskName"), wrapper.getString("taskType"), wrapper.getInt("priority"), wrapper.getString("inputData"), Option(wrapper.getObjectId("parentTaskId")))

  def toJson: JsObject = Json.toJson(this)(TaskCreated.jsonWrites).asInstanceOf[JsObject]

  override def toString: String = s"TaskCreated(fqFlowName=$fqFlowName,flowId=$flowId,taskId=$taskId,taskName=$taskName,taskType=$taskType,priority=$priority,inputData=$inputData,parentTaskId=$parentTaskId)"

  override def resolve = this

  def toDBObject: BasicDBObject = {
    val ret = new BasicDBObject
    val wrapper = new BasicDbObjectWrapper(ret)
    wrapper.putString("fqFlowName", fqFlowName)
    wrapper.putObjectId("flowId", flowId)
    wrapper.putObjectId("taskId", taskId)
    wrapper.putString("taskName", taskName)
    wrapper.putString("taskType", taskType)
    wrapper.putInt("priority", priority)
    wrapper.putString("inputData", inputData)
    // A None parent is stored as null, which keeps the round trip through the wrapper constructor
    // lossless.
    wrapper.putObjectId("parentTaskId", parentTaskId.orNull)
    ret
  }
}

/** allocatedBy is the user who allocated the task; None when the engine did. */
object TaskAllocated extends JsonReader[TaskAllocated] with DBObjectReader[TaskAllocated] {
  /**
   * Carries only taskId, allocateTo and allocatedBy. The event does not identify the flow.
   */
  implicit val jsonWrites = new Writes[TaskAllocated] {
    def writes(me: TaskAllocated): JsObject = Json.obj(
      "taskId" -> me.taskId,
      "allocateTo" -> me.allocateTo,
      "allocatedBy" -> me.allocatedBy)
  }

  /**
   * allocatedBy may be missing or JSON null and then reads as None, while allocateTo is required.
   */
  implicit val jsonReads: Reads[TaskAllocated] = (
    (__ \ "taskId").read[ObjectId] and
    (__ \ "allocateTo").read[String] and
    (__ \ "allocatedBy").readNullable[String]
  )(TaskAllocated.apply _)

  def fromJson(json: JsValue): JsResult[TaskAllocated] = json.validate(jsonReads)

  def fromDBObject(dbObject: BasicDBObject): TaskAllocated = new TaskAllocated(new BasicDbObjectWrapper(dbObject))
}

case class TaskAllocated(taskId: ObjectId, allocateTo: String, allocatedBy: Option[String]) extends ValeyStreamEvent with TaskEventTag {
  /**
   * Option(...) on allocatedBy turns a stored null into None.
   */
  def this(wrapper: BasicDbObjectWrapper) = this(wrapper.getObjectId("taskId"), wrapper.getString("allocateTo"), Option(wrapper.getString("allocatedBy")))

  def toJson: JsObject = Json.toJson(this)(TaskAllocated.jsonWrites).asInstanceOf[JsObject]

  override def toString: String = s"TaskAllocated(taskId=$taskId,allocateTo=$allocateTo,allocatedBy=$allocatedBy)"

  override def resolve = this

  def toDBObject: BasicDBObject = {
    val ret = new BasicDBObject
    val wrapper = new BasicDbObjectWrapper(ret)
    wrapper.putObjectId("taskId", taskId)
    wrapper.putString("allocateTo", allocateTo)
    // orNull writes null for None, and the constructor's Option restores None on the way back.
    wrapper.putString("allocatedBy", allocatedBy.orNull)
    ret
  }
}

object TaskStarted extends JsonReader[TaskStarted] with DBObjectReader[TaskStarted] {
  implicit val jsonWrites = new Writes[TaskStarted] {
    def writes(me: TaskStarted): JsObject = Json.obj(
      "fqFlowName" -> me.fqFlowName,
      "flowId" -> me.flowId,
      "taskName" -> me.taskName,
      "taskId" -> me.taskId)
  }

  /**
   * Four required readers. TaskCompleted and TaskProceedRequested use the same shape, so the event
   * type cannot be told from the JSON body alone.
   */
  implicit val jsonReads: Reads[TaskStarted] = (
    (__ \ "fqFlowName").read[String] and
    (__ \ "flowId").read[ObjectId] and
    (__ \ "taskName").read[String] and
    (__ \ "taskId").read[ObjectId]
  )(TaskStarted.apply _)

  def fromJson(json: JsValue): JsResult[TaskStarted] = json.validate(jsonReads)

  def fromDBObject(dbObject: BasicDBObject): TaskStarted = new TaskStarted(new BasicDbObjectWrapper(dbObject))
}

case class TaskStarted(fqFlowName: String, flowId: ObjectId, taskName: String, taskId: ObjectId) extends ValeyStreamEvent with TaskEventTag {
  /**
   * Reads the four identity keys with no optional fields.
   */
  def this(wrapper: BasicDbObjectWrapper) = this(wrapper.getString("fqFlowName"), wrapper.getObjectId("flowId"), wrapper.getString("taskName"), wrapper.getObjectId("taskId"))

  def toJson: JsObject = Json.toJson(this)(TaskStarted.jsonWrites).asInstanceOf[JsObject]

  override def toString: String = s"TaskStarted(fqFlowName=$fqFlowName,flowId=$flowId,taskName=$taskName,taskId=$taskId)"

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
    ret
  }
}

object TaskOutputSaved extends JsonReader[TaskOutputSaved] with DBObjectReader[TaskOutputSaved] {
  /**
   * Writes outputData as a plain string next to the task's identity fields.
   */
  implicit val jsonWrites = new Writes[TaskOutputSaved] {
    def writes(me: TaskOutputSaved): JsObject = Json.obj(
      "fqFlowName" -> me.fqFlowName,
      "flowId" -> me.flowId,
      "taskName" -> me.taskName,
      "taskId" -> me.taskId,
      "outputData" -> me.outputData)
  }

  /**
   * outputData is required, unlike the nullable fields of other events. A JSON null there fails
   * validation.
   */
  implicit val jsonReads: Reads[TaskOutputSaved] = (
    (__ \ "fqFlowName").read[String] and
    (__ \ "flowId").read[ObjectId] and
    (__ \ "taskName").read[String] and
    (__ \ "taskId").read[ObjectId] and
    (__ \ "outputData").read[String]
  )(TaskOutputSaved.apply _)

  def fromJson(json: JsValue): JsResult[TaskOutputSaved] = json.validate(jsonReads)

  def fromDBObject(dbObject: BasicDBObject): TaskOutputSaved = new TaskOutputSaved(new BasicDbObjectWrapper(dbObject))
}

case class TaskOutputSaved(fqFlowName: String, flowId: ObjectId, taskName: String, taskId: ObjectId, outputData: String) extends ValeyStreamEvent with TaskEventTag {
  /**
   * outputData is read with getString and not wrapped in Option, so a null would reach the field
   * as null.
   */
  def this(wrapper: BasicDbObjectWrapper) = this(wrapper.getString("fqFlowName"), wrapper.getObjectId("flowId"), wrapper.getString("taskName"), wrapper.getObjectId("taskId"), wrapper.getString("outputData"))

  def toJson: JsObject = Json.toJson(this)(TaskOutputSaved.jsonWrites).asInstanceOf[JsObject]

  override def toString: String = s"TaskOutputSaved(fqFlowName=$fqFlowName,flowId=$flowId,taskName=$taskName,taskId=$taskId,outputData=$outputData)"

  override def resolve = this

  def toDBObject: BasicDBObject = {
    val ret = new BasicDBObject
    val wrapper = new BasicDbObjectWrapper(ret)
    wrapper.putString("fqFlowName", fqFlowName)
    wrapper.putObjectId("flowId", flowId)
    wrapper.putString("taskName", taskName)
    wrapper.putObjectId("taskId", taskId)
    // Stores outputData under its own key, which the wrapper constructor above reads back.
    wrapper.putString("outputData", outputData)
    ret
  }
}

object TaskCompleted extends JsonReader[TaskCompleted] with DBObjectReader[TaskCompleted] {
  implicit val jsonWrites = new Writes[TaskCompleted] {
    def writes(me: TaskCompleted): JsObject = Json.obj(
      "fqFlowName" -> me.fqFlowName,
      "flowId" -> me.flowId,
      "taskName" -> me.taskName,
      "taskId" -> me.taskId)
  }

  /**
   * Four required readers in apply order. The two ObjectIds, flowId and taskId, must not be
   * swapped.
   */
  implicit val jsonReads: Reads[TaskCompleted] = (
    (__ \ "fqFlowName").read[String] and
    (__ \ "flowId").read[ObjectId] and
    (__ \ "taskName").read[String] and
    (__ \ "taskId").read[ObjectId]
  )(TaskCompleted.apply _)

  def fromJson(json: JsValue): JsResult[TaskCompleted] = json.validate(jsonReads)

  def fromDBObject(dbObject: BasicDBObject): TaskCompleted = new TaskCompleted(new BasicDbObjectWrapper(dbObject))
}

case class TaskCompleted(fqFlowName: String, flowId: ObjectId, taskName: String, taskId: ObjectId) extends ValeyStreamEvent with TaskEventTag {
  /**
   * Reads the same four keys that toDBObject writes below.
   */
  def this(wrapper: BasicDbObjectWrapper) = this(wrapper.getString("fqFlowName"), wrapper.getObjectId("flowId"), wrapper.getString("taskName"), wrapper.getObjectId("taskId"))

  def toJson: JsObject = Json.toJson(this)(TaskCompleted.jsonWrites).asInstanceOf[JsObject]

  override def toString: String = s"TaskCompleted(fqFlowName=$fqFlowName,flowId=$flowId,taskName=$taskName,taskId=$taskId)"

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
    ret
  }
}

object TaskForceCompleted extends JsonReader[TaskForceCompleted] with DBObjectReader[TaskForceCompleted] {
  implicit val jsonWrites = new Writes[TaskForceCompleted] {
    // Extends the TaskCompleted fields with outputData and whoDidIt.
    def writes(me: TaskForceCompleted): JsObject = Json.obj(
      "fqFlowName" -> me.fqFlowName,
      "flowId" -> me.flowId,
      "taskName" -> me.taskName,
      "taskId" -> me.taskId,
      "outputData" -> me.outputData,
      "whoDidIt" -> me.whoDidIt)
  }

  /**
   * Only whoDidIt may be missing or null. outputData must be present for validation to succeed.
   */
  implicit val jsonReads: Reads[TaskForceCompleted] = (
    (__ \ "fqFlowName").read[String] and
    (__ \ "flowId").read[ObjectId] and
    (__ \ "taskName").read[String] and
    (__ \ "taskId").read[ObjectId] and
    (__ \ "outputData").read[String] and
    (__ \ "whoDidIt").readNullable[String]
  )(TaskForceCompleted.apply _)

  def fromJson(json: JsValue): JsResult[TaskForceCompleted] = json.validate(jsonReads)

  def fromDBObject(dbObject: BasicDBObject): TaskForceCompleted = new TaskForceCompleted(new BasicDbObjectWrapper(dbObject))
}

case class TaskForceCompleted(fqFlowName: String, flowId: ObjectId, taskName: String, taskId: ObjectId, outputData: String, whoDidIt: Option[String]) extends ValeyStreamEvent with TaskEventTag {
  /**
   * whoDidIt is wrapped in Option, so a stored null becomes None. outputData is read without that
   * guard.
   */
  def this(wrapper: BasicDbObjectWrapper) = this(wrapper.getString("fqFlowName"), wrapper.getObjectId("flowId"), wrapper.getString("taskName"), wrapper.getObjectId("taskId"), wrapper.getString("outputData"), Option(wrapper.getString("whoDidIt")))

  def toJson: JsObject = Json.toJson(this)(TaskForceCompleted.jsonWrites).asInstanceOf[JsObject]

  override def toString: String = s"TaskForceCompleted(fqFlowName=$fqFlowName,flowId=$flowId,taskName=$taskName,taskId=$taskId,outputData=$outputData,whoDidIt=$whoDidIt)"

  override def resolve = this

  def toDBObject: BasicDBObject = {
    val ret = new BasicDBObject
    val wrapper = new BasicDbObjectWrapper(ret)
    wrapper.putString("fqFlowName", fqFlowName)
    wrapper.putObjectId("flowId", flowId)
    wrapper.putString("taskName", taskName)
    wrapper.putObjectId("taskId", taskId)
    wrapper.putString("outputData", outputData)
    // A None whoDidIt is written as null through orNull.
    wrapper.putString("whoDidIt", whoDidIt.orNull)
    ret
  }
}

object TaskPriorityChangeRequested extends JsonReader[TaskPriorityChangeRequested] with DBObjectReader[TaskPriorityChangeRequested] {
  implicit val jsonWrites = new Writes[TaskPriorityChangeRequested] {
    // Writes both the previous priority and the requested one, plus the sourceId of the request.
    def writes(me: TaskPriorityChangeRequested): JsObject = Json.obj(
      "fqFlowName" -> me.fqFlowName,
      "flowId" -> me.flowId,
      "taskName" -> me.taskName,
      "taskId" -> me.taskId,
      "sourceId" -> me.sourceId,
      "oldPriority" -> me.oldPriority,
      "priority" -> me.priority)
  }

  /**
   * oldPriority and priority are adjacent Ints, so swapping their readers compiles and inverts the
   * change. taskId and sourceId are adjacent ObjectIds with the same constraint.
   */
  implicit val jsonReads: Reads[TaskPriorityChangeRequested] = (
    (__ \ "fqFlowName").read[String] and
    (__ \ "flowId").read[ObjectId] and
    (__ \ "taskName").read[String] and
    (__ \ "taskId").read[ObjectId] and
    (__ \ "sourceId").read[ObjectId] and
    (__ \ "oldPriority").read[Int] and
    (__ \ "priority").read[Int]
  )(TaskPriorityChangeRequested.apply _)

  def fromJson(json: JsValue): JsResult[TaskPriorityChangeRequested] = json.validate(jsonReads)

  def fromDBObject(dbObject: BasicDBObject): TaskPriorityChangeRequested = new TaskPriorityChangeRequested(new BasicDbObjectWrapper(dbObject))
}

/**
 * Unlike every other event in this group, it does not mix in TaskEventTag.
 */
case class TaskPriorityChangeRequested(fqFlowName: String, flowId: ObjectId, taskName: String, taskId: ObjectId, sourceId: ObjectId, oldPriority: Int, priority: Int) extends ValeyStreamEvent {
  /**
   * Reads both priorities with getInt, so the stored document must hold integers for them.
   */
  def this(wrapper: BasicDbObjectWrapper) = this(wrapper.getString("fqFlowName"), wrapper.getObjectId("flowId"), wrapper.getString("taskName"), wrapper.getObjectId("taskId"), wrapper.getObjectId("sourceId"), wrapper.getInt("oldPriority"), wrapper.getInt("priority"))

  def toJson: JsObject = Json.toJson(this)(TaskPriorityChangeRequested.jsonWrites).asInstanceOf[JsObject]

  override def toString: String = s"TaskPriorityChangeRequested(fqFlowName=$fqFlowName,flowId=$flowId,taskName=$taskName,taskId=$taskId,sourceId=$sourceId,oldPriority=$oldPriority,priority=$priority)"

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
    wrapper.putInt("oldPriority", oldPriority)
    wrapper.putInt("priority", priority)
    ret
  }
}

/** A nop task waits until till, then runs again with checkAgain. */
object TaskDeferred extends JsonReader[TaskDeferred] with DBObjectReader[TaskDeferred] {
  implicit val jsonWrites = new Writes[TaskDeferred] {
    // till is written through the DateTime Writes brought in by the json import, and checkAgain as
    // a JSON boolean.
    def writes(me: TaskDeferred): JsObject = Json.obj(
      "fqFlowName" -> me.fqFlowName,
      "flowId" -> me.flowId,
      "taskName" -> me.taskName,
      "taskId" -> me.taskId,
      "till" -> me.till,
      "checkAgain" -> me.checkAgain)
  }

  /**
   * Neither till nor checkAgain is optional. A document missing either one, or holding an
   * unreadable date, becomes a JsError.
   */
  implicit val jsonReads: Reads[TaskDeferred] = (
    (__ \ "fqFlowName").read[String] and
    (__ \ "flowId").read[ObjectId] and
    (__ \ "taskName").read[String] and
    (__ \ "taskId").read[ObjectId] and
    (__ \ "till").read[DateTime] and
    (__ \ "checkAgain").read[Boolean]
  )(TaskDeferred.apply _)

  def fromJson(json: JsValue): JsResult[TaskDeferred] = json.validate(jsonReads)

  def fromDBObject(dbObject: BasicDBObject): TaskDeferred = new TaskDeferred(new BasicDbObjectWrapper(dbObject))
}

case class TaskDeferred(fqFlowName: String, flowId: ObjectId, taskName: String, taskId: ObjectId, till: DateTime, checkAgain: Boolean) extends ValeyStreamEvent with TaskEventTag {
  /**
   * till goes through getDateTime, and checkAgain through getJBoolean, whose result fills the
   * Boolean parameter.
   */
  def this(wrapper: BasicDbObjectWrapper) = this(wrapper.getString("fqFlowName"), wrapper.getObjectId("flowId"), wrapper.getString("taskName"), wrapper.getObjectId("taskId"), wrapper.getDateTime("till"), wrapper.getJBoolean("checkAgain"))

  def toJson: JsObject = Json.toJson(this)(TaskDeferred.jsonWrites).asInstanceOf[JsObject]

  override def toString: String = s"TaskDeferred(fqFlowName=$fqFlowName,flowId=$flowId,taskName=$taskName,taskId=$taskId,till=$till,checkAgain=$checkAgain)"

  override def resolve = this

  def toDBObject: BasicDBObject = {
    val ret = new BasicDBObject
    val wrapper = new BasicDbObjectWrapper(ret)
    wrapper.putString("fqFlowName", fqFlowName)
    wrapper.putObjectId("flowId", flowId)
    wrapper.putString("taskName", taskName)
    wrapper.putObjectId("taskId", taskId)
    // Writes till with putDateTime, which pairs with getDateTime in the wrapper constructor.
    wrapper.putDateTime("till", till)
    // Writes checkAgain with putJBoolean, the counterpart of the getJBoolean read in the wrapper
    // constructor.
    wrapper.putJBoolean("checkAgain", checkAgain)
    ret
  }
}

object TaskProceedRequested extends JsonReader[TaskProceedRequested] with DBObjectReader[TaskProceedRequested] {
  implicit val jsonWrites = new Writes[TaskProceedRequested] {
    def writes(me: TaskProceedRequested): JsObject = Json.obj(
      "fqFlowName" -> me.fqFlowName,
      "flowId" -> me.flowId,
      "taskName" -> me.taskName,
      "taskId" -> me.taskId)
  }

  /**
   * Four required readers, with the same shape as TaskStarted and TaskCompleted.
   */
  implicit val jsonReads: Reads[TaskProceedRequested] = (
    (__ \ "fqFlowName").read[String] and
    (__ \ "flowId").read[ObjectId] and
    (__ \ "taskName").read[String] and
    (__ \ "taskId").read[ObjectId]
  )(TaskProceedRequested.apply _)

  def fromJson(json: JsValue): JsResult[TaskProceedRequested] = json.validate(jsonReads)

  /**
   * Builds the event from the stored document through the wrapper constructor.
   */
  def fromDBObject(dbObject: BasicDBObject): TaskProceedRequested = new TaskProceedRequested(new BasicDbObjectWrapper(dbObject))
}

case class TaskProceedRequested(fqFlowName: String, flowId: ObjectId, taskName: String, taskId: ObjectId) extends ValeyStreamEvent with TaskEventTag {
  /**
   * Reads only the task's identity keys, matching the four that toDBObject writes.
   */
  def this(wrapper: BasicDbObjectWrapper) = this(wrapper.getString("fqFlowName"), wrapper.getObjectId("flowId"), wrapper.getString("taskName"), wrapper.getObjectId("taskId"))

  def toJson: JsObject = Json.toJson(this)(TaskProceedRequested.jsonWrites).asInstanceOf[JsObject]

  override def toString: String = s"TaskProceedRequested(fqFlowName=$fqFlowName,flowId=$flowId,taskName=$taskName,taskId=$taskId)"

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
    ret
  }
}
