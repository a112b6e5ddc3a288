/*
 * Holds a stream event with a flow id, a summary and details text, and converts it to and from
 * Play JSON and a MongoDB BasicDBObject. The companion supplies the JSON Reads and Writes plus the
 * fromJson and fromDBObject entry points, and the case class writes itself back out with toJson
 * and toDBObject. Both formats use the same keys: flowId, summary and details.
 */
package com.quamevex.valeystream.stream

import _root_.play.api.libs.json.JsValue
import com.iteration3.smile.mongo.BasicDbObjectWrapper
import com.iteration3.smile.ObjectId

import com.mongodb.BasicDBObject

object FlowCleanupExceptionOccurred extends com.iteration3.smile.JsonReader[FlowCleanupExceptionOccurred] with com.iteration3.smile.DBObjectReader[FlowCleanupExceptionOccurred] with scala.Serializable {
  import play.api.libs.json._
  import play.api.libs.json.Reads._
  import play.api.libs.functional.syntax._
  import com.iteration3.smile.json._
  import com.iteration3.smile.mongo._

  /**
   * Reads the three paths in constructor order and passes them to apply. If keys are missing or
   * mistyped, all their errors are gathered into one JsError instead of building an instance.
   */
  implicit val jsonReads: Reads[FlowCleanupExceptionOccurred] = {(
    (__ \ "flowId").read[ObjectId] and
    (__ \ "summary").read[String] and
    (__ \ "details").read[String]
  )(FlowCleanupExceptionOccurred.apply _)}

  /**
   * Returns a JsResult rather than throwing, so callers must handle JsError.
   */
  def fromJson(json: JsValue): JsResult[FlowCleanupExceptionOccurred] = {
    json.validate(jsonReads)
  }

  def fromDBObject(dbObject: BasicDBObject): FlowCleanupExceptionOccurred = {
    new FlowCleanupExceptionOccurred(new BasicDbObjectWrapper(dbObject))
  }

  implicit val jsonWrites = new Writes[FlowCleanupExceptionOccurred] { def writes(me: FlowCleanupExceptionOccurred): JsObject = Json.obj(
    "flowId" -> Json.toJson(me.flowId),
    "summary" -> Json.toJson(me.summary),
    "details" -> Json.toJson(me.details)
  )}

}

case class FlowCleanupExceptionOccurred(flowId: ObjectId, summary: String, details: String) extends ValeyStreamEvent {
  import play.api.libs.json._
  import play.api.libs.json.Reads._
  import play.api.libs.functional.syntax._
  import com.iteration3.smile.json._
  import com.iteration3.smile.mongo._

  def this(wrapper: BasicDbObjectWrapper) = this(wrapper.getObjectId("flowId"), wrapper.getString("summary"), wrapper.getString("details"))

  /**
   * The cast cannot fail, because jsonWrites always builds its result with Json.obj.
   */
  def toJson: JsObject = Json.toJson(this)(FlowCleanupExceptionOccurred.jsonWrites).asInstanceOf[JsObject]

  /**
   * Null fields print as "name=null" instead of throwing; for example, a null summary gives
   * "FlowCleanupExceptionOccurred(flowId=…,summary=null,details=…)".
   */
  override def toString(): String = "FlowCleanupExceptionOccurred(" + (if (this.flowId == null) "flowId=null" else "flowId=" + this.flowId.toString()) + "," + (if (this.summary == null) "summary=null" else "summary=" + this.summary.toString()) + "," + (if (this.details == null) "details=null" else "details=" + this.details.toString()) + ")"

  override def resolve: FlowCleanupExceptionOccurred = this

  /**
   * Writes under the same keys the auxiliary constructor reads, so fromDBObject(toDBObject)
   * round-trips.
   */
  def toDBObject: BasicDBObject = {
    val ret = new BasicDBObject()
    val wrapper = new BasicDbObjectWrapper(ret)
    wrapper.putObjectId("flowId", this.flowId)
    wrapper.putString("summary", this.summary)
    wrapper.putString("details", this.details)
    ret
  }
}
