/*
 * Two flow-level events, a comment added and a priority change, each built as a case class paired
 * with a companion object. The companion holds the Play JSON Writes and Reads and rebuilds the
 * event from a Mongo BasicDBObject. The case class writes itself out through toJson and
 * toDBObject. The same key names appear in four places (Writes, Reads, the wrapper constructor and
 * toDBObject), so renaming or adding a field means changing all four together.
 */
package com.quamevex.valeystream.stream

import com.iteration3.smile.{DBObjectReader, JsonReader, ObjectId}
import com.iteration3.smile.json._
import com.iteration3.smile.mongo.BasicDbObjectWrapper
import com.mongodb.BasicDBObject
import play.api.libs.functional.syntax._
import play.api.libs.json._

// What the flow commands change on a flow besides its progress: comments and priority.

/** A comment on a flow, with who wrote it. */
object FlowCommentAdded extends JsonReader[FlowCommentAdded] with DBObjectReader[FlowCommentAdded] {
  /**
   * Writes each field under its own name. Because the result is always built with Json.obj, toJson
   * below can cast it to JsObject.
   */
  implicit val jsonWrites = new Writes[FlowCommentAdded] {
    def writes(me: FlowCommentAdded): JsObject = Json.obj(
      "fqFlowName" -> me.fqFlowName,
      "flowId" -> me.flowId,
      "userName" -> me.userName,
      "comment" -> me.comment)
  }

  /**
   * The readers are applied positionally to apply, so their order must follow the case class
   * parameters. A missing or mistyped key yields a JsError inside the JsResult rather than an
   * exception.
   */
  implicit val jsonReads: Reads[FlowCommentAdded] = (
    (__ \ "fqFlowName").read[String] and
    (__ \ "flowId").read[ObjectId] and
    (__ \ "userName").read[String] and
    (__ \ "comment").read[String]
  )(FlowCommentAdded.apply _)

  /**
   * validate hands back JsSuccess with the event, or JsError with the failing paths, and never
   * throws for bad input.
   */
  def fromJson(json: JsValue): JsResult[FlowCommentAdded] = json.validate(jsonReads)

  /**
   * Delegates to the case class's wrapper constructor, which reads the same keys that toDBObject
   * writes.
   */
  def fromDBObject(dbObject: BasicDBObject): FlowCommentAdded = new FlowCommentAdded(new BasicDbObjectWrapper(dbObject))
}

case class FlowCommentAdded(fqFlowName: String, flowId: ObjectId, userName: String, comment: String) extends ValeyStreamEvent {
  /**
   * Reads every key without an Option guard, since none of these four fields is optional.
   */
  def this(wrapper: BasicDbObjectWrapper) = this(wrapper.getString("fqFlowName"), wrapper.getObjectId("flowId"), wrapper.getString("userName"), wrapper.getString("comment"))

  /**
   * Json.toJson is typed JsValue, so the cast is needed. It cannot fail because jsonWrites always
   * returns a JsObject.
   */
  def toJson: JsObject = Json.toJson(this)(FlowCommentAdded.jsonWrites).asInstanceOf[JsObject]

  /**
   * Returns the event itself unchanged.
   */
  override def resolve = this

  /**
   * Builds a fresh BasicDBObject and fills it through the wrapper. The keys here must match those
   * read by the constructor above.
   */
  def toDBObject: BasicDBObject = {
    val ret = new BasicDBObject
    val wrapper = new BasicDbObjectWrapper(ret)
    wrapper.putString("fqFlowName", fqFlowName)
    wrapper.putObjectId("flowId", flowId)
    wrapper.putString("userName", userName)
    wrapper.putString("comment", comment)
    ret
  }
}

/** The flow's priority, moved from oldPriority; the tasks it creates from now on take it. */
object FlowPriorityChanged extends JsonReader[FlowPriorityChanged] with DBObjectReader[FlowPriorityChanged] {
  implicit val jsonWrites = new Writes[FlowPriorityChanged] {
    def writes(me: FlowPriorityChanged): JsObject = Json.obj(
      "fqFlowName" -> me.fqFlowName,
      "flowId" -> me.flowId,
      "oldPriority" -> me.oldPriority,
      "priority" -> me.priority)
  }

  /**
   * oldPriority comes before priority both here and in apply. Both are Int, so swapping the two
   * readers would still compile and would invert the change.
   */
  implicit val jsonReads: Reads[FlowPriorityChanged] = (
    (__ \ "fqFlowName").read[String] and
    (__ \ "flowId").read[ObjectId] and
    (__ \ "oldPriority").read[Int] and
    (__ \ "priority").read[Int]
  )(FlowPriorityChanged.apply _)

  def fromJson(json: JsValue): JsResult[FlowPriorityChanged] = json.validate(jsonReads)

  def fromDBObject(dbObject: BasicDBObject): FlowPriorityChanged = new FlowPriorityChanged(new BasicDbObjectWrapper(dbObject))
}

case class FlowPriorityChanged(fqFlowName: String, flowId: ObjectId, oldPriority: Int, priority: Int) extends ValeyStreamEvent {
  /**
   * Reads both priorities with getInt, so the stored document must hold them as integers.
   */
  def this(wrapper: BasicDbObjectWrapper) = this(wrapper.getString("fqFlowName"), wrapper.getObjectId("flowId"), wrapper.getInt("oldPriority"), wrapper.getInt("priority"))

  def toJson: JsObject = Json.toJson(this)(FlowPriorityChanged.jsonWrites).asInstanceOf[JsObject]

  override def resolve = this

  def toDBObject: BasicDBObject = {
    val ret = new BasicDBObject
    val wrapper = new BasicDbObjectWrapper(ret)
    wrapper.putString("fqFlowName", fqFlowName)
    wrapper.putObjectId("flowId", flowId)
    wrapper.putInt("oldPriority", oldPriority)
    wrapper.putInt("priority", priority)
    ret
  }
}
