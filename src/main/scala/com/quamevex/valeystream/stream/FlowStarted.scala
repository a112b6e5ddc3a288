/*
 * Converts a flow-started event, which holds one flow id, between Play JSON and a MongoDB
 * BasicDBObject, using the key "flowId" in both. The companion's implicit Reads and Writes serve
 * fromJson and toJson. fromDBObject goes through the wrapper constructor, and toDBObject writes
 * the same key back. Unlike the ended events, it also carries FlowListenerEventTag.
 */
package com.quamevex.valeystream.stream

import scala.language.reflectiveCalls

import com.iteration3.smile.DBObjectReader
import com.iteration3.smile.JsonReader
import com.iteration3.smile.ObjectId
import com.iteration3.smile.ObjectIdReads
import com.iteration3.smile.ObjectIdWrites
import com.iteration3.smile.mongo.BasicDbObjectWrapper
import com.mongodb.BasicDBObject

import play.api.libs.json.JsObject
import play.api.libs.json.JsPath
import play.api.libs.json.JsResult
import play.api.libs.json.JsValue
import play.api.libs.json.Json
import play.api.libs.json.Reads
import play.api.libs.json.Writes

object FlowStarted extends JsonReader[FlowStarted] with DBObjectReader[FlowStarted] {
  implicit val jsonWrites = new Writes[FlowStarted] {
    def writes(me: FlowStarted): JsObject = Json.obj(
      "flowId" -> Json.toJson(me.flowId)(ObjectIdWrites))
  }

  def fromJson(json: JsValue): JsResult[FlowStarted] = json.validate[FlowStarted]

  /**
   * A missing or malformed "flowId" gives a JsError from fromJson; a valid one becomes the event's
   * only field.
   */
  implicit val jsonReads: Reads[FlowStarted] =
    (JsPath \ "flowId").read(ObjectIdReads) map { flowId => new FlowStarted(flowId) }

  def fromDBObject(dbObject: BasicDBObject): FlowStarted =
    new FlowStarted(new BasicDbObjectWrapper(dbObject))
}

case class FlowStarted(
  flowId: ObjectId) extends ValeyStreamEvent with FlowEventTag with FlowListenerEventTag {

  def this(wrapper: BasicDbObjectWrapper) = this(
    wrapper.getObjectId("flowId"))

  /**
   * Json.toJson yields a JsValue, but jsonWrites always produces a JsObject, so the cast holds.
   */
  def toJson: JsObject = Json.toJson(this).asInstanceOf[JsObject]

  override def toString: String =
    s"FlowStarted(${if (flowId == null) "flowId=null" else "flowId=" + flowId.toString})"

  override def resolve = this

  /**
   * The wrapper fills ret in place, so ret is the result.
   */
  def toDBObject: BasicDBObject = {
    val ret = new BasicDBObject
    val wrapper = new BasicDbObjectWrapper(ret)
    wrapper.putObjectId("flowId", flowId)
    ret
  }
}
