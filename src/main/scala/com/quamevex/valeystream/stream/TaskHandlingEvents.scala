/*
 * Defines the events for task commands that change a task without moving it forward: comments,
 * priority changes, deallocation, unavailable resources, suspend and resume, tags and stalls. Each
 * case class pairs with a companion that supplies JSON Writes and Reads plus fromJson and
 * fromDBObject, and each instance converts itself back with toJson and toDBObject, all using the
 * same field names. Every event in this file mixes in TaskEventTag. The two Option fields,
 * whoDidIt and a removed tag's value, are written as null when None, and Option(...) turns them
 * back into None when the getter yields null.
 */
package com.quamevex.valeystream.stream

import com.iteration3.smile.{DBObjectReader, JsonReader, ObjectId}
import com.iteration3.smile.json._
import com.iteration3.smile.mongo.BasicDbObjectWrapper
import com.mongodb.BasicDBObject
import play.api.libs.functional.syntax._
import play.api.libs.json._

// What the task commands change on a task besides its progress: comments, priority, its user, holds.

/** A comment on a task, with who wrote it. */
object TaskCommentAdded extends JsonReader[TaskCommentAdded] with DBObjectReader[TaskCommentAdded] {
  /**
   * Emits the flow's name and id, then the task's name and id, then the author and the text, under
   * the keys that the reads and the stored document use.
   */
  implicit val jsonWrites = new Writes[TaskCommentAdded] {
    def writes(me: TaskCommentAdded): JsObject = Json.obj(
      "fqFlowName" -> me.fqFlowName,
      "flowId" -> me.flowId,
      "taskName" -> me.taskName,
      "taskId" -> me.taskId,
      "userName" -> me.userName,
      "comment" -> me.comment)
  }

  /**
   * Six reads in constructor order; userName and comment are adjacent String reads, so swapping
   * them would still compile but would exchange the two values.
   */
  implicit val jsonReads: Reads[TaskCommentAdded] = (
    (__ \ "fqFlowName").read[String] and
    (__ \ "flowId").read[ObjectId] and
    (__ \ "taskName").read[String] and
    (__ \ "taskId").read[ObjectId] and
    (__ \ "userName").read[String] and
    (__ \ "comment").read[String]
  )(TaskCommentAdded.apply _)

  /**
   * Returns a JsError naming each path that failed, such as /comment when the text is missing,
   * instead of an event with gaps.
   */
  def fromJson(json: JsValue): JsResult[TaskCommentAdded] = json.validate(jsonReads)

  /**
   * Rebuilds the event from a document written by toDBObject by wrapping it and handing it to the
   * auxiliary constructor.
   */
  def fromDBObject(dbObject: BasicDBObject): TaskCommentAdded = new TaskCommentAdded(new BasicDbObjectWrapper(dbObject))
}

case class TaskCommentAdded(fqFlowName: String, flowId: ObjectId, taskName: String, taskId: ObjectId, userName: String, comment: String) extends ValeyStreamEvent with TaskEventTag {
  /**
   * Looks up each key under the name toDBObject writes, reading ObjectIds through getObjectId and
   * text through getString.
   */
  def this(wrapper: BasicDbObjectWrapper) = this(wrapper.getString("fqFlowName"), wrapper.getObjectId("flowId"), wrapper.getString("taskName"), wrapper.getObjectId("taskId"), wrapper.getString("userName"), wrapper.getString("comment"))

  /**
   * The cast holds because jsonWrites builds its result with Json.obj.
   */
  def toJson: JsObject = Json.toJson(this)(TaskCommentAdded.jsonWrites).asInstanceOf[JsObject]

  /**
   * Returns the same instance unchanged.
   */
  override def resolve = this

  /**
   * Creates a fresh document on each call; the wrapper only writes into ret, which is what gets
   * returned.
   */
  def toDBObject: BasicDBObject = {
    val ret = new BasicDBObject
    val wrapper = new BasicDbObjectWrapper(ret)
    wrapper.putString("fqFlowName", fqFlowName)
    wrapper.putObjectId("flowId", flowId)
    wrapper.putString("taskName", taskName)
    wrapper.putObjectId("taskId", taskId)
    wrapper.putString("userName", userName)
    wrapper.putString("comment", comment)
    ret
  }
}

/** The task's priority, moved from oldPriority. */
object TaskPriorityChanged extends JsonReader[TaskPriorityChanged] with DBObjectReader[TaskPriorityChanged] {
  implicit val jsonWrites = new Writes[TaskPriorityChanged] {
    def writes(me: TaskPriorityChanged): JsObject = Json.obj(
      "fqFlowName" -> me.fqFlowName,
      "flowId" -> me.flowId,
      "taskName" -> me.taskName,
      "taskId" -> me.taskId,
      "oldPriority" -> me.oldPriority,
      "priority" -> me.priority)
  }

  /**
   * Both priorities are read as Int, so a fractional JSON number such as 2.5 fails the read.
   */
  implicit val jsonReads: Reads[TaskPriorityChanged] = (
    (__ \ "fqFlowName").read[String] and
    (__ \ "flowId").read[ObjectId] and
    (__ \ "taskName").read[String] and
    (__ \ "taskId").read[ObjectId] and
    (__ \ "oldPriority").read[Int] and
    (__ \ "priority").read[Int]
  )(TaskPriorityChanged.apply _)

  def fromJson(json: JsValue): JsResult[TaskPriorityChanged] = json.validate(jsonReads)

  def fromDBObject(dbObject: BasicDBObject): TaskPriorityChanged = new TaskPriorityChanged(new BasicDbObjectWrapper(dbObject))
}

/**
 * Carries both values, so a reader sees the change from this one event: oldPriority = 5 and
 * priority = 2 record a move from 5 to 2. No code here requires the two to differ or limits their
 * range.
 */
case class TaskPriorityChanged(fqFlowName: String, flowId: ObjectId, taskName: String, taskId: ObjectId, oldPriority: Int, priority: Int) extends ValeyStreamEvent with TaskEventTag {
  def this(wrapper: BasicDbObjectWrapper) = this(wrapper.getString("fqFlowName"), wrapper.getObjectId("flowId"), wrapper.getString("taskName"), wrapper.getObjectId("taskId"), wrapper.getInt("oldPriority"), wrapper.getInt("priority"))

  def toJson: JsObject = Json.toJson(this)(TaskPriorityChanged.jsonWrites).asInstanceOf[JsObject]

  override def resolve = this

  def toDBObject: BasicDBObject = {
    val ret = new BasicDBObject
    val wrapper = new BasicDbObjectWrapper(ret)
    wrapper.putString("fqFlowName", fqFlowName)
    wrapper.putObjectId("flowId", flowId)
    wrapper.putString("taskName", taskName)
    wrapper.putObjectId("taskId", taskId)
    // putInt mirrors the getInt calls in the auxiliary constructor, so both priorities come back
    // as Int.
    wrapper.putInt("oldPriority", oldPriority)
    wrapper.putInt("priority", priority)
    ret
  }
}

/** The task taken back from userName; allocation passes that user over from now on. */
object TaskDeallocated extends JsonReader[TaskDeallocated] with DBObjectReader[TaskDeallocated] {
  implicit val jsonWrites = new Writes[TaskDeallocated] {
    def writes(me: TaskDeallocated): JsObject = Json.obj(
      "taskId" -> me.taskId,
      "userName" -> me.userName,
      "whoDidIt" -> me.whoDidIt)
  }

  /**
   * readNullable gives None when whoDidIt is missing or JSON null, and Some(name) otherwise;
   * unlike TaskGenericException.message, the absence stays an Option and does not become a null
   * String.
   */
  implicit val jsonReads: Reads[TaskDeallocated] = (
    (__ \ "taskId").read[ObjectId] and
    (__ \ "userName").read[String] and
    (__ \ "whoDidIt").readNullable[String]
  )(TaskDeallocated.apply _)

  def fromJson(json: JsValue): JsResult[TaskDeallocated] = json.validate(jsonReads)

  def fromDBObject(dbObject: BasicDBObject): TaskDeallocated = new TaskDeallocated(new BasicDbObjectWrapper(dbObject))
}

/**
 * Carries no flow fields; the task is identified by taskId alone.
 */
case class TaskDeallocated(taskId: ObjectId, userName: String, whoDidIt: Option[String]) extends ValeyStreamEvent with TaskEventTag {
  /**
   * Option(...) turns a null returned by getString into None, so the optional field survives the
   * database read.
   */
  def this(wrapper: BasicDbObjectWrapper) = this(wrapper.getObjectId("taskId"), wrapper.getString("userName"), Option(wrapper.getString("whoDidIt")))

  def toJson: JsObject = Json.toJson(this)(TaskDeallocated.jsonWrites).asInstanceOf[JsObject]

  override def resolve = this

  def toDBObject: BasicDBObject = {
    val ret = new BasicDBObject
    val wrapper = new BasicDbObjectWrapper(ret)
    wrapper.putObjectId("taskId", taskId)
    wrapper.putString("userName", userName)
    // orNull stores None as null, which the auxiliary constructor maps back to None.
    wrapper.putString("whoDidIt", whoDidIt.orNull)
    ret
  }
}

/** No user may take the task now; it waits until the flow's scheduler finds one. */
object TaskResourceUnavailable extends JsonReader[TaskResourceUnavailable] with DBObjectReader[TaskResourceUnavailable] {
  implicit val jsonWrites = new Writes[TaskResourceUnavailable] {
    def writes(me: TaskResourceUnavailable): JsObject = Json.obj(
      "taskId" -> me.taskId)
  }

  /**
   * With a single field there is no and builder; the one Reads is mapped straight into the
   * constructor.
   */
  implicit val jsonReads: Reads[TaskResourceUnavailable] =
    (__ \ "taskId").read[ObjectId].map(TaskResourceUnavailable(_))

  def fromJson(json: JsValue): JsResult[TaskResourceUnavailable] = json.validate(jsonReads)

  def fromDBObject(dbObject: BasicDBObject): TaskResourceUnavailable = new TaskResourceUnavailable(new BasicDbObjectWrapper(dbObject))
}

/**
 * Holds no flow or user data; the task id alone names the task.
 */
case class TaskResourceUnavailable(taskId: ObjectId) extends ValeyStreamEvent with TaskEventTag {
  def this(wrapper: BasicDbObjectWrapper) = this(wrapper.getObjectId("taskId"))

  def toJson: JsObject = Json.toJson(this)(TaskResourceUnavailable.jsonWrites).asInstanceOf[JsObject]

  override def resolve = this

  def toDBObject: BasicDBObject = {
    val ret = new BasicDBObject
    val wrapper = new BasicDbObjectWrapper(ret)
    // Stores taskId alone, the only key the auxiliary constructor reads back.
    wrapper.putObjectId("taskId", taskId)
    ret
  }
}

/** The task is held: it stays in its state and counts against nobody's work. */
object TaskSuspended extends JsonReader[TaskSuspended] with DBObjectReader[TaskSuspended] {
  implicit val jsonWrites = new Writes[TaskSuspended] {
    def writes(me: TaskSuspended): JsObject = Json.obj(
      "fqFlowName" -> me.fqFlowName,
      "flowId" -> me.flowId,
      "taskName" -> me.taskName,
      "taskId" -> me.taskId)
  }

  /**
   * Same four keys in the same order as TaskResumed, so the two events differ only by type.
   */
  implicit val jsonReads: Reads[TaskSuspended] = (
    (__ \ "fqFlowName").read[String] and
    (__ \ "flowId").read[ObjectId] and
    (__ \ "taskName").read[String] and
    (__ \ "taskId").read[ObjectId]
  )(TaskSuspended.apply _)

  def fromJson(json: JsValue): JsResult[TaskSuspended] = json.validate(jsonReads)

  def fromDBObject(dbObject: BasicDBObject): TaskSuspended = new TaskSuspended(new BasicDbObjectWrapper(dbObject))
}

case class TaskSuspended(fqFlowName: String, flowId: ObjectId, taskName: String, taskId: ObjectId) extends ValeyStreamEvent with TaskEventTag {
  def this(wrapper: BasicDbObjectWrapper) = this(wrapper.getString("fqFlowName"), wrapper.getObjectId("flowId"), wrapper.getString("taskName"), wrapper.getObjectId("taskId"))

  def toJson: JsObject = Json.toJson(this)(TaskSuspended.jsonWrites).asInstanceOf[JsObject]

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

/** A suspended task is no longer held. */
object TaskResumed extends JsonReader[TaskResumed] with DBObjectReader[TaskResumed] {
  implicit val jsonWrites = new Writes[TaskResumed] {
    def writes(me: TaskResumed): JsObject = Json.obj(
      "fqFlowName" -> me.fqFlowName,
      "flowId" -> me.flowId,
      "taskName" -> me.taskName,
      "taskId" -> me.taskId)
  }

  /**
   * Reads the flow's name and id and the task's name and id, in constructor order.
   */
  implicit val jsonReads: Reads[TaskResumed] = (
    (__ \ "fqFlowName").read[String] and
    (__ \ "flowId").read[ObjectId] and
    (__ \ "taskName").read[String] and
    (__ \ "taskId").read[ObjectId]
  )(TaskResumed.apply _)

  def fromJson(json: JsValue): JsResult[TaskResumed] = json.validate(jsonReads)

  def fromDBObject(dbObject: BasicDBObject): TaskResumed = new TaskResumed(new BasicDbObjectWrapper(dbObject))
}

case class TaskResumed(fqFlowName: String, flowId: ObjectId, taskName: String, taskId: ObjectId) extends ValeyStreamEvent with TaskEventTag {
  def this(wrapper: BasicDbObjectWrapper) = this(wrapper.getString("fqFlowName"), wrapper.getObjectId("flowId"), wrapper.getString("taskName"), wrapper.getObjectId("taskId"))

  def toJson: JsObject = Json.toJson(this)(TaskResumed.jsonWrites).asInstanceOf[JsObject]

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

/** A tag on a task: a key with one of its values. */
object TaskTagAdded extends JsonReader[TaskTagAdded] with DBObjectReader[TaskTagAdded] {
  /**
   * Writes the flowId, although TaskTagRemoved carries only the taskId.
   */
  implicit val jsonWrites = new Writes[TaskTagAdded] {
    def writes(me: TaskTagAdded): JsObject = Json.obj(
      "flowId" -> me.flowId,
      "taskId" -> me.taskId,
      "key" -> me.key,
      "value" -> me.value)
  }

  /**
   * key and value are both required strings, so this event cannot add a key without a value; in
   * TaskTagRemoved, by contrast, value is optional.
   */
  implicit val jsonReads: Reads[TaskTagAdded] = (
    (__ \ "flowId").read[ObjectId] and
    (__ \ "taskId").read[ObjectId] and
    (__ \ "key").read[String] and
    (__ \ "value").read[String]
  )(TaskTagAdded.apply _)

  def fromJson(json: JsValue): JsResult[TaskTagAdded] = json.validate(jsonReads)

  def fromDBObject(dbObject: BasicDBObject): TaskTagAdded = new TaskTagAdded(new BasicDbObjectWrapper(dbObject))
}

case class TaskTagAdded(flowId: ObjectId, taskId: ObjectId, key: String, value: String) extends ValeyStreamEvent with TaskEventTag {
  def this(wrapper: BasicDbObjectWrapper) = this(wrapper.getObjectId("flowId"), wrapper.getObjectId("taskId"), wrapper.getString("key"), wrapper.getString("value"))

  def toJson: JsObject = Json.toJson(this)(TaskTagAdded.jsonWrites).asInstanceOf[JsObject]

  override def resolve = this

  def toDBObject: BasicDBObject = {
    val ret = new BasicDBObject
    val wrapper = new BasicDbObjectWrapper(ret)
    wrapper.putObjectId("flowId", flowId)
    wrapper.putObjectId("taskId", taskId)
    wrapper.putString("key", key)
    wrapper.putString("value", value)
    ret
  }
}

/** A task's tag taken off: one value of the key, or with no value the key with all its values. */
object TaskTagRemoved extends JsonReader[TaskTagRemoved] with DBObjectReader[TaskTagRemoved] {
  implicit val jsonWrites = new Writes[TaskTagRemoved] {
    def writes(me: TaskTagRemoved): JsObject = Json.obj(
      "taskId" -> me.taskId,
      "key" -> me.key,
      "value" -> me.value)
  }

  /**
   * value uses readNullable: {"taskId":…,"key":"k"} gives value = None, and
   * {"taskId":…,"key":"k","value":"v"} gives Some("v").
   */
  implicit val jsonReads: Reads[TaskTagRemoved] = (
    (__ \ "taskId").read[ObjectId] and
    (__ \ "key").read[String] and
    (__ \ "value").readNullable[String]
  )(TaskTagRemoved.apply _)

  def fromJson(json: JsValue): JsResult[TaskTagRemoved] = json.validate(jsonReads)

  def fromDBObject(dbObject: BasicDBObject): TaskTagRemoved = new TaskTagRemoved(new BasicDbObjectWrapper(dbObject))
}

case class TaskTagRemoved(taskId: ObjectId, key: String, value: Option[String]) extends ValeyStreamEvent with TaskEventTag {
  /**
   * Option(...) restores None when the stored value comes back as null, so the case of a key with
   * no value survives the database round trip.
   */
  def this(wrapper: BasicDbObjectWrapper) = this(wrapper.getObjectId("taskId"), wrapper.getString("key"), Option(wrapper.getString("value")))

  def toJson: JsObject = Json.toJson(this)(TaskTagRemoved.jsonWrites).asInstanceOf[JsObject]

  override def resolve = this

  def toDBObject: BasicDBObject = {
    val ret = new BasicDBObject
    val wrapper = new BasicDbObjectWrapper(ret)
    wrapper.putObjectId("taskId", taskId)
    wrapper.putString("key", key)
    // orNull writes None as null, which the auxiliary constructor turns back into None.
    wrapper.putString("value", value.orNull)
    ret
  }
}

/** The task is stalled until it is released. */
object TaskStallSet extends JsonReader[TaskStallSet] with DBObjectReader[TaskStallSet] {
  implicit val jsonWrites = new Writes[TaskStallSet] {
    def writes(me: TaskStallSet): JsObject = Json.obj("taskId" -> me.taskId)
  }

  /**
   * A single-field Reads mapped through apply, as in TaskResourceUnavailable.
   */
  implicit val jsonReads: Reads[TaskStallSet] = (__ \ "taskId").read[ObjectId].map(TaskStallSet.apply)

  def fromJson(json: JsValue): JsResult[TaskStallSet] = json.validate(jsonReads)

  def fromDBObject(dbObject: BasicDBObject): TaskStallSet = new TaskStallSet(new BasicDbObjectWrapper(dbObject))
}

/**
 * Shares its one-field shape with TaskStallUnset; only the type tells setting apart from
 * releasing.
 */
case class TaskStallSet(taskId: ObjectId) extends ValeyStreamEvent with TaskEventTag {
  def this(wrapper: BasicDbObjectWrapper) = this(wrapper.getObjectId("taskId"))

  def toJson: JsObject = Json.toJson(this)(TaskStallSet.jsonWrites).asInstanceOf[JsObject]

  override def resolve = this

  def toDBObject: BasicDBObject = {
    val ret = new BasicDBObject
    // putObjectId writes into ret through a wrapper that is not kept; returning ret is what
    // carries the value out.
    new BasicDbObjectWrapper(ret).putObjectId("taskId", taskId)
    ret
  }
}

/** A stalled task is released. */
object TaskStallUnset extends JsonReader[TaskStallUnset] with DBObjectReader[TaskStallUnset] {
  implicit val jsonWrites = new Writes[TaskStallUnset] {
    def writes(me: TaskStallUnset): JsObject = Json.obj("taskId" -> me.taskId)
  }

  /**
   * Same single-field reading as TaskStallSet, mapped into this type's apply.
   */
  implicit val jsonReads: Reads[TaskStallUnset] = (__ \ "taskId").read[ObjectId].map(TaskStallUnset.apply)

  def fromJson(json: JsValue): JsResult[TaskStallUnset] = json.validate(jsonReads)

  def fromDBObject(dbObject: BasicDBObject): TaskStallUnset = new TaskStallUnset(new BasicDbObjectWrapper(dbObject))
}

case class TaskStallUnset(taskId: ObjectId) extends ValeyStreamEvent with TaskEventTag {
  def this(wrapper: BasicDbObjectWrapper) = this(wrapper.getObjectId("taskId"))

  def toJson: JsObject = Json.toJson(this)(TaskStallUnset.jsonWrites).asInstanceOf[JsObject]

  override def resolve = this

  def toDBObject: BasicDBObject = {
    val ret = new BasicDBObject
    // Stores the same single key as TaskStallSet.
    new BasicDbObjectWrapper(ret).putObjectId("taskId", taskId)
    ret
  }
}
