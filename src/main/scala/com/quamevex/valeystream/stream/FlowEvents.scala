/*
 * Defines the events for flow creation requests, created flows and flow cancel requests, each with
 * a JSON encoding in its companion and a BasicDBObject encoding in the class. FlowCreateRequested
 * and FlowCreated carry the same seven fields under the same keys, so one maps onto the other
 * field for field. The optional values teamCode, parentTaskId and reason are read with
 * readNullable from JSON and wrapped in Option(...) from the database, so absent or null values
 * become None.
 */
package com.quamevex.valeystream.stream

import com.iteration3.smile.{DBObjectReader, JsonReader, ObjectId}
import com.iteration3.smile.json._
import com.iteration3.smile.mongo.BasicDbObjectWrapper
import com.mongodb.BasicDBObject
import play.api.libs.functional.syntax._
import play.api.libs.json._

// Creating and cancelling flows.

object FlowCreateRequested extends JsonReader[FlowCreateRequested] with DBObjectReader[FlowCreateRequested] {
  /**
   * Writes the same seven keys jsonReads expects; priority is written as a number and read back
   * with read[Int].
   */
  implicit val jsonWrites = new Writes[FlowCreateRequested] {
    def writes(me: FlowCreateRequested): JsObject = Json.obj(
      "flowId" -> me.flowId,
      "fqFlowName" -> me.fqFlowName,
      "netName" -> me.netName,
      "priority" -> me.priority,
      "initDocument" -> me.initDocument,
      "teamCode" -> me.teamCode,
      "parentTaskId" -> me.parentTaskId)
  }

  /**
   * Only teamCode and parentTaskId may be missing or null; for example, a body with flowId,
   * fqFlowName, netName, priority 2 and initDocument but nothing else parses with teamCode = None
   * and parentTaskId = None.
   */
  implicit val jsonReads: Reads[FlowCreateRequested] = (
    (__ \ "flowId").read[ObjectId] and
    (__ \ "fqFlowName").read[String] and
    (__ \ "netName").read[String] and
    (__ \ "priority").read[Int] and
    (__ \ "initDocument").read[String] and
    (__ \ "teamCode").readNullable[String] and
    (__ \ "parentTaskId").readNullable[ObjectId]
  )(FlowCreateRequested.apply _)

  def fromJson(json: JsValue): JsResult[FlowCreateRequested] = json.validate(jsonReads)

  def fromDBObject(dbObject: BasicDBObject): FlowCreateRequested = new FlowCreateRequested(new BasicDbObjectWrapper(dbObject))
}

case class FlowCreateRequested(flowId: ObjectId, fqFlowName: String, netName: String, priority: Int, initDocument: String, teamCode: Option[String], parentTaskId: Option[ObjectId]) extends ValeyStreamEvent {
  /**
   * priority comes from getInt; the two optional fields are wrapped in Option(...), so a null from
   * the wrapper becomes None.
   */
  def this(wrapper: BasicDbObjectWrapper) = this(wrapper.getObjectId("flowId"), wrapper.getString("fqFlowName"), wrapper.getString("netName"), wrapper.getInt("priority"), wrapper.getString("initDocument"), Option(wrapper.getString("teamCode")), Option(wrapper.getObjectId("parentTaskId")))

  def toJson: JsObject = Json.toJson(this)(FlowCreateRequested.jsonWrites).asInstanceOf[JsObject]

  /**
   * initDocument is printed in full, so a large document makes this string just as large.
   */
  override def toString: String = s"FlowCreateRequested(flowId=$flowId,fqFlowName=$fqFlowName,netName=$netName,priority=$priority,initDocument=$initDocument,teamCode=$teamCode,parentTaskId=$parentTaskId)"

  override def resolve = this

  def toDBObject: BasicDBObject = {
    val ret = new BasicDBObject
    val wrapper = new BasicDbObjectWrapper(ret)
    wrapper.putObjectId("flowId", flowId)
    wrapper.putString("fqFlowName", fqFlowName)
    wrapper.putString("netName", netName)
    wrapper.putInt("priority", priority)
    wrapper.putString("initDocument", initDocument)
    // orNull turns None into a null passed to the wrapper; Option(...) in the constructor maps it
    // back to None when the wrapper returns null.
    wrapper.putString("teamCode", teamCode.orNull)
    wrapper.putObjectId("parentTaskId", parentTaskId.orNull)
    ret
  }
}

object FlowCreated extends JsonReader[FlowCreated] with DBObjectReader[FlowCreated] {
  implicit val jsonWrites = new Writes[FlowCreated] {
    def writes(me: FlowCreated): JsObject = Json.obj(
      "flowId" -> me.flowId,
      "fqFlowName" -> me.fqFlowName,
      "netName" -> me.netName,
      "priority" -> me.priority,
      "initDocument" -> me.initDocument,
      "teamCode" -> me.teamCode,
      "parentTaskId" -> me.parentTaskId)
  }

  /**
   * Identical to FlowCreateRequested's reads, so any JSON one accepts the other accepts too; the
   * event type is fixed by which companion's fromJson is called.
   */
  implicit val jsonReads: Reads[FlowCreated] = (
    (__ \ "flowId").read[ObjectId] and
    (__ \ "fqFlowName").read[String] and
    (__ \ "netName").read[String] and
    (__ \ "priority").read[Int] and
    (__ \ "initDocument").read[String] and
    (__ \ "teamCode").readNullable[String] and
    (__ \ "parentTaskId").readNullable[ObjectId]
  )(FlowCreated.apply _)

  def fromJson(json: JsValue): JsResult[FlowCreated] = json.validate(jsonReads)

  def fromDBObject(dbObject: BasicDBObject): FlowCreated = new FlowCreated(new BasicDbObjectWrapper(dbObject))
}

/**
 * Same fields as FlowCreateRequested, so a requested event's values can be copied across
 * unchanged.
 */
case class FlowCreated(flowId: ObjectId, fqFlowName: String, netName: String, priority: Int, initDocument: String, teamCode: Option[String], parentTaskId: Option[ObjectId]) extends ValeyStreamEvent {
  def this(wrapper: BasicDbObjectWrapper) = this(wrapper.getObjectId("flowId"), wrapper.getString("fqFlowName"), wrapper.getString("netName"), wrapper.getInt("priority"), wrapper.getString("initDocument"), Option(wrapper.getString("teamCode")), Option(wrapper.getObjectId("parentTaskId")))

  /**
   * The cast to JsObject holds because jsonWrites builds its result with Json.obj.
   */
  def toJson: JsObject = Json.toJson(this)(FlowCreated.jsonWrites).asInstanceOf[JsObject]

  override def toString: String = s"FlowCreated(flowId=$flowId,fqFlowName=$fqFlowName,netName=$netName,priority=$priority,initDocument=$initDocument,teamCode=$teamCode,parentTaskId=$parentTaskId)"

  override def resolve = this

  def toDBObject: BasicDBObject = {
    val ret = new BasicDBObject
    val wrapper = new BasicDbObjectWrapper(ret)
    wrapper.putObjectId("flowId", flowId)
    wrapper.putString("fqFlowName", fqFlowName)
    wrapper.putString("netName", netName)
    wrapper.putInt("priority", priority)
    wrapper.putString("initDocument", initDocument)
    wrapper.putString("teamCode", teamCode.orNull)
    wrapper.putObjectId("parentTaskId", parentTaskId.orNull)
    ret
  }
}

object FlowCancelRequested extends JsonReader[FlowCancelRequested] with DBObjectReader[FlowCancelRequested] {
  implicit val jsonWrites = new Writes[FlowCancelRequested] {
    def writes(me: FlowCancelRequested): JsObject = Json.obj(
      "flowId" -> me.flowId,
      "sourceId" -> me.sourceId,
      "reason" -> me.reason)
  }

  /**
   * flowId and sourceId are required ObjectIds; only reason may be absent, which gives None.
   */
  implicit val jsonReads: Reads[FlowCancelRequested] = (
    (__ \ "flowId").read[ObjectId] and
    (__ \ "sourceId").read[ObjectId] and
    (__ \ "reason").readNullable[String]
  )(FlowCancelRequested.apply _)

  def fromJson(json: JsValue): JsResult[FlowCancelRequested] = json.validate(jsonReads)

  def fromDBObject(dbObject: BasicDBObject): FlowCancelRequested = new FlowCancelRequested(new BasicDbObjectWrapper(dbObject))
}

/**
 * Carries only ids and an optional reason, with no names, unlike ChildFlowCancelled.
 */
case class FlowCancelRequested(flowId: ObjectId, sourceId: ObjectId, reason: Option[String]) extends ValeyStreamEvent {
  def this(wrapper: BasicDbObjectWrapper) = this(wrapper.getObjectId("flowId"), wrapper.getObjectId("sourceId"), Option(wrapper.getString("reason")))

  def toJson: JsObject = Json.toJson(this)(FlowCancelRequested.jsonWrites).asInstanceOf[JsObject]

  override def toString: String = s"FlowCancelRequested(flowId=$flowId,sourceId=$sourceId,reason=$reason)"

  override def resolve = this

  /**
   * Three keys, mirroring jsonWrites and the wrapper constructor; a reason of None goes in as null
   * through orNull.
   */
  def toDBObject: BasicDBObject = {
    val ret = new BasicDBObject
    val wrapper = new BasicDbObjectWrapper(ret)
    wrapper.putObjectId("flowId", flowId)
    wrapper.putObjectId("sourceId", sourceId)
    wrapper.putString("reason", reason.orNull)
    ret
  }
}
