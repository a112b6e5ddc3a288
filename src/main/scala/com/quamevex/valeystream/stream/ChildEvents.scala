/*
 * Defines the stream events raised when a child task or child flow ends or cannot be found, each
 * as a case class with a companion that reads it back. Every event has two parallel encodings:
 * JSON through the companion's Writes and Reads, and a BasicDBObject through toDBObject and the
 * wrapper constructor, which fromDBObject calls. Each pair must use the same keys, and Reads must
 * list fields in constructor order because the combined reads are applied to apply in sequence.
 * ValeyStreamWriter stores toDBObject together with the class's simple name, so renaming a class
 * changes what is recorded. resolve returns the event unchanged in every case.
 */
package com.quamevex.valeystream.stream

import com.iteration3.smile.{DBObjectReader, JsonReader, ObjectId}
import com.iteration3.smile.json._
import com.iteration3.smile.mongo.BasicDbObjectWrapper
import com.mongodb.BasicDBObject
import play.api.libs.functional.syntax._
import play.api.libs.json._

// A child task or child flow ending, seen from its parent task (parentTaskId).

object ChildTaskCompleted extends JsonReader[ChildTaskCompleted] with DBObjectReader[ChildTaskCompleted] {
  /**
   * Key names here must match jsonReads and toDBObject; a renamed key makes JSON written here fail
   * to read back.
   */
  implicit val jsonWrites = new Writes[ChildTaskCompleted] {
    def writes(me: ChildTaskCompleted): JsObject = Json.obj(
      "taskId" -> me.taskId,
      "flowId" -> me.flowId,
      "taskName" -> me.taskName,
      "parentTaskId" -> me.parentTaskId)
  }

  /**
   * Every read is required, so a missing or ill-typed key yields a JsError naming its path instead
   * of an event.
   */
  implicit val jsonReads: Reads[ChildTaskCompleted] = (
    (__ \ "taskId").read[ObjectId] and
    (__ \ "flowId").read[ObjectId] and
    (__ \ "taskName").read[String] and
    (__ \ "parentTaskId").read[ObjectId]
  )(ChildTaskCompleted.apply _)

  /**
   * validate does not throw on bad input; the caller must inspect the JsResult.
   */
  def fromJson(json: JsValue): JsResult[ChildTaskCompleted] = json.validate(jsonReads)

  /**
   * Goes through the wrapper constructor, so the keys it reads are the ones toDBObject writes.
   */
  def fromDBObject(dbObject: BasicDBObject): ChildTaskCompleted = new ChildTaskCompleted(new BasicDbObjectWrapper(dbObject))
}

/**
 * Mixes in TaskEventTag, as the other ChildTask events do; the ChildFlow events and NoChildFound
 * do not.
 */
case class ChildTaskCompleted(taskId: ObjectId, flowId: ObjectId, taskName: String, parentTaskId: ObjectId) extends ValeyStreamEvent with TaskEventTag {
  def this(wrapper: BasicDbObjectWrapper) = this(wrapper.getObjectId("taskId"), wrapper.getObjectId("flowId"), wrapper.getString("taskName"), wrapper.getObjectId("parentTaskId"))

  /**
   * The cast holds because jsonWrites always builds its value with Json.obj.
   */
  def toJson: JsObject = Json.toJson(this)(ChildTaskCompleted.jsonWrites).asInstanceOf[JsObject]

  /**
   * Names each field, unlike the default case-class toString, for example
   * ChildTaskCompleted(taskId=…,flowId=…,taskName=build,parentTaskId=…).
   */
  override def toString: String = s"ChildTaskCompleted(taskId=$taskId,flowId=$flowId,taskName=$taskName,parentTaskId=$parentTaskId)"

  override def resolve = this

  /**
   * Keys mirror the wrapper constructor exactly; adding a field means editing both, plus
   * jsonWrites and jsonReads.
   */
  def toDBObject: BasicDBObject = {
    val ret = new BasicDBObject
    val wrapper = new BasicDbObjectWrapper(ret)
    wrapper.putObjectId("taskId", taskId)
    wrapper.putObjectId("flowId", flowId)
    wrapper.putString("taskName", taskName)
    wrapper.putObjectId("parentTaskId", parentTaskId)
    ret
  }
}

/**
 * Same four fields and keys as ChildTaskCompleted; only the class, and so the class name stored
 * beside it, tells them apart.
 */
object ChildTaskForceCompleted extends JsonReader[ChildTaskForceCompleted] with DBObjectReader[ChildTaskForceCompleted] {
  implicit val jsonWrites = new Writes[ChildTaskForceCompleted] {
    def writes(me: ChildTaskForceCompleted): JsObject = Json.obj(
      "taskId" -> me.taskId,
      "flowId" -> me.flowId,
      "taskName" -> me.taskName,
      "parentTaskId" -> me.parentTaskId)
  }

  /**
   * Reads follow constructor order; taskId, flowId and parentTaskId are all ObjectId, so swapping
   * two of them would still compile but mix up the ids.
   */
  implicit val jsonReads: Reads[ChildTaskForceCompleted] = (
    (__ \ "taskId").read[ObjectId] and
    (__ \ "flowId").read[ObjectId] and
    (__ \ "taskName").read[String] and
    (__ \ "parentTaskId").read[ObjectId]
  )(ChildTaskForceCompleted.apply _)

  def fromJson(json: JsValue): JsResult[ChildTaskForceCompleted] = json.validate(jsonReads)

  def fromDBObject(dbObject: BasicDBObject): ChildTaskForceCompleted = new ChildTaskForceCompleted(new BasicDbObjectWrapper(dbObject))
}

case class ChildTaskForceCompleted(taskId: ObjectId, flowId: ObjectId, taskName: String, parentTaskId: ObjectId) extends ValeyStreamEvent with TaskEventTag {
  /**
   * Reads fields by key, so the order of keys in the stored document does not matter here, unlike
   * the order in jsonReads.
   */
  def this(wrapper: BasicDbObjectWrapper) = this(wrapper.getObjectId("taskId"), wrapper.getObjectId("flowId"), wrapper.getString("taskName"), wrapper.getObjectId("parentTaskId"))

  /**
   * Uses ChildTaskForceCompleted.jsonWrites explicitly, not whatever implicit Writes is in scope
   * at the call site.
   */
  def toJson: JsObject = Json.toJson(this)(ChildTaskForceCompleted.jsonWrites).asInstanceOf[JsObject]

  override def toString: String = s"ChildTaskForceCompleted(taskId=$taskId,flowId=$flowId,taskName=$taskName,parentTaskId=$parentTaskId)"

  override def resolve = this

  def toDBObject: BasicDBObject = {
    val ret = new BasicDBObject
    val wrapper = new BasicDbObjectWrapper(ret)
    wrapper.putObjectId("taskId", taskId)
    wrapper.putObjectId("flowId", flowId)
    wrapper.putString("taskName", taskName)
    wrapper.putObjectId("parentTaskId", parentTaskId)
    ret
  }
}

/**
 * Adds sourceId and an optional reason to the ChildTask fields.
 */
object ChildTaskCancelled extends JsonReader[ChildTaskCancelled] with DBObjectReader[ChildTaskCancelled] {
  implicit val jsonWrites = new Writes[ChildTaskCancelled] {
    def writes(me: ChildTaskCancelled): JsObject = Json.obj(
      "taskId" -> me.taskId,
      "flowId" -> me.flowId,
      "taskName" -> me.taskName,
      "parentTaskId" -> me.parentTaskId,
      "sourceId" -> me.sourceId,
      "reason" -> me.reason)
  }

  /**
   * reason uses readNullable: a missing key or JSON null becomes None, while any other non-string
   * value is a JsError.
   */
  implicit val jsonReads: Reads[ChildTaskCancelled] = (
    (__ \ "taskId").read[ObjectId] and
    (__ \ "flowId").read[ObjectId] and
    (__ \ "taskName").read[String] and
    (__ \ "parentTaskId").read[ObjectId] and
    (__ \ "sourceId").read[ObjectId] and
    (__ \ "reason").readNullable[String]
  )(ChildTaskCancelled.apply _)

  /**
   * All reads are combined, so errors for several bad keys come back together in one JsError.
   */
  def fromJson(json: JsValue): JsResult[ChildTaskCancelled] = json.validate(jsonReads)

  def fromDBObject(dbObject: BasicDBObject): ChildTaskCancelled = new ChildTaskCancelled(new BasicDbObjectWrapper(dbObject))
}

case class ChildTaskCancelled(taskId: ObjectId, flowId: ObjectId, taskName: String, parentTaskId: ObjectId, sourceId: ObjectId, reason: Option[String]) extends ValeyStreamEvent with TaskEventTag {
  /**
   * Option(...) makes a null from getString into None rather than Some(null).
   */
  def this(wrapper: BasicDbObjectWrapper) = this(wrapper.getObjectId("taskId"), wrapper.getObjectId("flowId"), wrapper.getString("taskName"), wrapper.getObjectId("parentTaskId"), wrapper.getObjectId("sourceId"), Option(wrapper.getString("reason")))

  def toJson: JsObject = Json.toJson(this)(ChildTaskCancelled.jsonWrites).asInstanceOf[JsObject]

  /**
   * reason prints through Option.toString, for example reason=Some(timeout) or reason=None.
   */
  override def toString: String = s"ChildTaskCancelled(taskId=$taskId,flowId=$flowId,taskName=$taskName,parentTaskId=$parentTaskId,sourceId=$sourceId,reason=$reason)"

  override def resolve = this

  def toDBObject: BasicDBObject = {
    val ret = new BasicDBObject
    val wrapper = new BasicDbObjectWrapper(ret)
    wrapper.putObjectId("taskId", taskId)
    wrapper.putObjectId("flowId", flowId)
    wrapper.putString("taskName", taskName)
    wrapper.putObjectId("parentTaskId", parentTaskId)
    wrapper.putObjectId("sourceId", sourceId)
    // orNull passes None to putString as null; reading back relies on Option(...) in the wrapper
    // constructor to restore None.
    wrapper.putString("reason", reason.orNull)
    ret
  }
}

/**
 * Carries an id and a name for each of the source flow, the task, the parent flow and the parent
 * task.
 */
object ChildFlowCompleted extends JsonReader[ChildFlowCompleted] with DBObjectReader[ChildFlowCompleted] {
  implicit val jsonWrites = new Writes[ChildFlowCompleted] {
    def writes(me: ChildFlowCompleted): JsObject = Json.obj(
      "srcFlowId" -> me.srcFlowId,
      "srcFlowName" -> me.srcFlowName,
      "taskId" -> me.taskId,
      "taskName" -> me.taskName,
      "parentFlowId" -> me.parentFlowId,
      "parentFlowName" -> me.parentFlowName,
      "parentTaskId" -> me.parentTaskId,
      "parentTaskName" -> me.parentTaskName)
  }

  /**
   * Eight required reads in constructor order; srcFlowName, taskName, parentFlowName and
   * parentTaskName are all String, so reordering them compiles and silently swaps names.
   */
  implicit val jsonReads: Reads[ChildFlowCompleted] = (
    (__ \ "srcFlowId").read[ObjectId] and
    (__ \ "srcFlowName").read[String] and
    (__ \ "taskId").read[ObjectId] and
    (__ \ "taskName").read[String] and
    (__ \ "parentFlowId").read[ObjectId] and
    (__ \ "parentFlowName").read[String] and
    (__ \ "parentTaskId").read[ObjectId] and
    (__ \ "parentTaskName").read[String]
  )(ChildFlowCompleted.apply _)

  def fromJson(json: JsValue): JsResult[ChildFlowCompleted] = json.validate(jsonReads)

  def fromDBObject(dbObject: BasicDBObject): ChildFlowCompleted = new ChildFlowCompleted(new BasicDbObjectWrapper(dbObject))
}

case class ChildFlowCompleted(srcFlowId: ObjectId, srcFlowName: String, taskId: ObjectId, taskName: String, parentFlowId: ObjectId, parentFlowName: String, parentTaskId: ObjectId, parentTaskName: String) extends ValeyStreamEvent {
  /**
   * Fields are fetched by key, but the argument order here must match the constructor, and the
   * compiler cannot check this for the four String names.
   */
  def this(wrapper: BasicDbObjectWrapper) = this(wrapper.getObjectId("srcFlowId"), wrapper.getString("srcFlowName"), wrapper.getObjectId("taskId"), wrapper.getString("taskName"), wrapper.getObjectId("parentFlowId"), wrapper.getString("parentFlowName"), wrapper.getObjectId("parentTaskId"), wrapper.getString("parentTaskName"))

  def toJson: JsObject = Json.toJson(this)(ChildFlowCompleted.jsonWrites).asInstanceOf[JsObject]

  override def toString: String = s"ChildFlowCompleted(srcFlowId=$srcFlowId,srcFlowName=$srcFlowName,taskId=$taskId,taskName=$taskName,parentFlowId=$parentFlowId,parentFlowName=$parentFlowName,parentTaskId=$parentTaskId,parentTaskName=$parentTaskName)"

  override def resolve = this

  /**
   * Writes eight keys in the same order as jsonWrites; that order only shapes the stored document,
   * since both readers look fields up by key.
   */
  def toDBObject: BasicDBObject = {
    val ret = new BasicDBObject
    val wrapper = new BasicDbObjectWrapper(ret)
    wrapper.putObjectId("srcFlowId", srcFlowId)
    wrapper.putString("srcFlowName", srcFlowName)
    wrapper.putObjectId("taskId", taskId)
    wrapper.putString("taskName", taskName)
    wrapper.putObjectId("parentFlowId", parentFlowId)
    wrapper.putString("parentFlowName", parentFlowName)
    wrapper.putObjectId("parentTaskId", parentTaskId)
    wrapper.putString("parentTaskName", parentTaskName)
    ret
  }
}

/**
 * Identical fields and keys to ChildFlowCompleted; a change to one event's shape is not carried
 * over to the other.
 */
object ChildFlowForceCompleted extends JsonReader[ChildFlowForceCompleted] with DBObjectReader[ChildFlowForceCompleted] {
  implicit val jsonWrites = new Writes[ChildFlowForceCompleted] {
    def writes(me: ChildFlowForceCompleted): JsObject = Json.obj(
      "srcFlowId" -> me.srcFlowId,
      "srcFlowName" -> me.srcFlowName,
      "taskId" -> me.taskId,
      "taskName" -> me.taskName,
      "parentFlowId" -> me.parentFlowId,
      "parentFlowName" -> me.parentFlowName,
      "parentTaskId" -> me.parentTaskId,
      "parentTaskName" -> me.parentTaskName)
  }

  /**
   * Same reads as ChildFlowCompleted, applied to ChildFlowForceCompleted.apply, so a JSON body
   * valid for one parses as the other too; the type is chosen by which fromJson is called, not by
   * the payload.
   */
  implicit val jsonReads: Reads[ChildFlowForceCompleted] = (
    (__ \ "srcFlowId").read[ObjectId] and
    (__ \ "srcFlowName").read[String] and
    (__ \ "taskId").read[ObjectId] and
    (__ \ "taskName").read[String] and
    (__ \ "parentFlowId").read[ObjectId] and
    (__ \ "parentFlowName").read[String] and
    (__ \ "parentTaskId").read[ObjectId] and
    (__ \ "parentTaskName").read[String]
  )(ChildFlowForceCompleted.apply _)

  def fromJson(json: JsValue): JsResult[ChildFlowForceCompleted] = json.validate(jsonReads)

  def fromDBObject(dbObject: BasicDBObject): ChildFlowForceCompleted = new ChildFlowForceCompleted(new BasicDbObjectWrapper(dbObject))
}

case class ChildFlowForceCompleted(srcFlowId: ObjectId, srcFlowName: String, taskId: ObjectId, taskName: String, parentFlowId: ObjectId, parentFlowName: String, parentTaskId: ObjectId, parentTaskName: String) extends ValeyStreamEvent {
  def this(wrapper: BasicDbObjectWrapper) = this(wrapper.getObjectId("srcFlowId"), wrapper.getString("srcFlowName"), wrapper.getObjectId("taskId"), wrapper.getString("taskName"), wrapper.getObjectId("parentFlowId"), wrapper.getString("parentFlowName"), wrapper.getObjectId("parentTaskId"), wrapper.getString("parentTaskName"))

  def toJson: JsObject = Json.toJson(this)(ChildFlowForceCompleted.jsonWrites).asInstanceOf[JsObject]

  override def toString: String = s"ChildFlowForceCompleted(srcFlowId=$srcFlowId,srcFlowName=$srcFlowName,taskId=$taskId,taskName=$taskName,parentFlowId=$parentFlowId,parentFlowName=$parentFlowName,parentTaskId=$parentTaskId,parentTaskName=$parentTaskName)"

  override def resolve = this

  /**
   * The stored document is field for field the same as ChildFlowCompleted's; only the class name
   * ValeyStreamWriter stores beside it differs.
   */
  def toDBObject: BasicDBObject = {
    val ret = new BasicDBObject
    val wrapper = new BasicDbObjectWrapper(ret)
    wrapper.putObjectId("srcFlowId", srcFlowId)
    wrapper.putString("srcFlowName", srcFlowName)
    wrapper.putObjectId("taskId", taskId)
    wrapper.putString("taskName", taskName)
    wrapper.putObjectId("parentFlowId", parentFlowId)
    wrapper.putString("parentFlowName", parentFlowName)
    wrapper.putObjectId("parentTaskId", parentTaskId)
    wrapper.putString("parentTaskName", parentTaskName)
    ret
  }
}

object ChildFlowCancelled extends JsonReader[ChildFlowCancelled] with DBObjectReader[ChildFlowCancelled] {
  implicit val jsonWrites = new Writes[ChildFlowCancelled] {
    def writes(me: ChildFlowCancelled): JsObject = Json.obj(
      "srcFlowId" -> me.srcFlowId,
      "srcFlowName" -> me.srcFlowName,
      "taskId" -> me.taskId,
      "taskName" -> me.taskName,
      "parentFlowId" -> me.parentFlowId,
      "parentFlowName" -> me.parentFlowName,
      "parentTaskId" -> me.parentTaskId,
      "parentTaskName" -> me.parentTaskName,
      "sourceId" -> me.sourceId,
      "reason" -> me.reason)
  }

  /**
   * Ten reads; only reason is nullable, so JSON lacking sourceId fails to parse while JSON lacking
   * reason parses with None.
   */
  implicit val jsonReads: Reads[ChildFlowCancelled] = (
    (__ \ "srcFlowId").read[ObjectId] and
    (__ \ "srcFlowName").read[String] and
    (__ \ "taskId").read[ObjectId] and
    (__ \ "taskName").read[String] and
    (__ \ "parentFlowId").read[ObjectId] and
    (__ \ "parentFlowName").read[String] and
    (__ \ "parentTaskId").read[ObjectId] and
    (__ \ "parentTaskName").read[String] and
    (__ \ "sourceId").read[ObjectId] and
    (__ \ "reason").readNullable[String]
  )(ChildFlowCancelled.apply _)

  def fromJson(json: JsValue): JsResult[ChildFlowCancelled] = json.validate(jsonReads)

  /**
   * Delegates to the wrapper constructor, which turns a null reason from the wrapper into None.
   */
  def fromDBObject(dbObject: BasicDBObject): ChildFlowCancelled = new ChildFlowCancelled(new BasicDbObjectWrapper(dbObject))
}

case class ChildFlowCancelled(srcFlowId: ObjectId, srcFlowName: String, taskId: ObjectId, taskName: String, parentFlowId: ObjectId, parentFlowName: String, parentTaskId: ObjectId, parentTaskName: String, sourceId: ObjectId, reason: Option[String]) extends ValeyStreamEvent {
  /**
   * Only reason is wrapped in Option(...); every other field is taken exactly as the wrapper
   * returns it.
   */
  def this(wrapper: BasicDbObjectWrapper) = this(wrapper.getObjectId("srcFlowId"), wrapper.getString("srcFlowName"), wrapper.getObjectId("taskId"), wrapper.getString("taskName"), wrapper.getObjectId("parentFlowId"), wrapper.getString("parentFlowName"), wrapper.getObjectId("parentTaskId"), wrapper.getString("parentTaskName"), wrapper.getObjectId("sourceId"), Option(wrapper.getString("reason")))

  def toJson: JsObject = Json.toJson(this)(ChildFlowCancelled.jsonWrites).asInstanceOf[JsObject]

  /**
   * reason prints as Some(text) or None, while the ids print through their own toString.
   */
  override def toString: String = s"ChildFlowCancelled(srcFlowId=$srcFlowId,srcFlowName=$srcFlowName,taskId=$taskId,taskName=$taskName,parentFlowId=$parentFlowId,parentFlowName=$parentFlowName,parentTaskId=$parentTaskId,parentTaskName=$parentTaskName,sourceId=$sourceId,reason=$reason)"

  override def resolve = this

  def toDBObject: BasicDBObject = {
    val ret = new BasicDBObject
    val wrapper = new BasicDbObjectWrapper(ret)
    wrapper.putObjectId("srcFlowId", srcFlowId)
    wrapper.putString("srcFlowName", srcFlowName)
    wrapper.putObjectId("taskId", taskId)
    wrapper.putString("taskName", taskName)
    wrapper.putObjectId("parentFlowId", parentFlowId)
    wrapper.putString("parentFlowName", parentFlowName)
    wrapper.putObjectId("parentTaskId", parentTaskId)
    wrapper.putString("parentTaskName", parentTaskName)
    wrapper.putObjectId("sourceId", sourceId)
    wrapper.putString("reason", reason.orNull)
    ret
  }
}

/**
 * Names a flow by id and fqFlowName and a task by id and name; unlike the other events here, it
 * carries no parentTaskId.
 */
object NoChildFound extends JsonReader[NoChildFound] with DBObjectReader[NoChildFound] {
  implicit val jsonWrites = new Writes[NoChildFound] {
    def writes(me: NoChildFound): JsObject = Json.obj(
      "flowId" -> me.flowId,
      "fqFlowName" -> me.fqFlowName,
      "taskId" -> me.taskId,
      "taskName" -> me.taskName)
  }

  implicit val jsonReads: Reads[NoChildFound] = (
    (__ \ "flowId").read[ObjectId] and
    (__ \ "fqFlowName").read[String] and
    (__ \ "taskId").read[ObjectId] and
    (__ \ "taskName").read[String]
  )(NoChildFound.apply _)

  def fromJson(json: JsValue): JsResult[NoChildFound] = json.validate(jsonReads)

  def fromDBObject(dbObject: BasicDBObject): NoChildFound = new NoChildFound(new BasicDbObjectWrapper(dbObject))
}

/**
 * Has no TaskEventTag; flowId and taskId are both ObjectId, so their order in the reads and in the
 * wrapper constructor must be kept by hand.
 */
case class NoChildFound(flowId: ObjectId, fqFlowName: String, taskId: ObjectId, taskName: String) extends ValeyStreamEvent {
  def this(wrapper: BasicDbObjectWrapper) = this(wrapper.getObjectId("flowId"), wrapper.getString("fqFlowName"), wrapper.getObjectId("taskId"), wrapper.getString("taskName"))

  def toJson: JsObject = Json.toJson(this)(NoChildFound.jsonWrites).asInstanceOf[JsObject]

  override def toString: String = s"NoChildFound(flowId=$flowId,fqFlowName=$fqFlowName,taskId=$taskId,taskName=$taskName)"

  override def resolve = this

  /**
   * Keys match the JSON keys, fqFlowName included, so both encodings of one event use the same
   * field names.
   */
  def toDBObject: BasicDBObject = {
    val ret = new BasicDBObject
    val wrapper = new BasicDbObjectWrapper(ret)
    wrapper.putObjectId("flowId", flowId)
    wrapper.putString("fqFlowName", fqFlowName)
    wrapper.putObjectId("taskId", taskId)
    wrapper.putString("taskName", taskName)
    ret
  }
}
