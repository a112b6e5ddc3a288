/*
 * Converts a flow-ended event, which carries a single flow id, to and from a Play JSON object and
 * a MongoDB BasicDBObject, both keyed "flowId". The implicit jsonReads and jsonWrites in the
 * companion drive fromJson and toJson. fromDBObject goes through the wrapper constructor, and
 * toDBObject builds the document back.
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

object ChildFlowEnded extends JsonReader[ChildFlowEnded] with DBObjectReader[ChildFlowEnded] {
  implicit val jsonWrites = new Writes[ChildFlowEnded] {
    def writes(me: ChildFlowEnded): JsObject = Json.obj(
      "flowId" -> Json.toJson(me.flowId)(ObjectIdWrites))
  }

  def fromJson(json: JsValue): JsResult[ChildFlowEnded] = json.validate[ChildFlowEnded]

  /**
   * If "flowId" is absent or ObjectIdReads rejects it, the result is a JsError, which fromJson
   * returns; on success the id alone builds the event.
   */
  implicit val jsonReads: Reads[ChildFlowEnded] =
    (JsPath \ "flowId").read(ObjectIdReads) map { flowId => new ChildFlowEnded(flowId) }

  def fromDBObject(dbObject: BasicDBObject): ChildFlowEnded =
    new ChildFlowEnded(new BasicDbObjectWrapper(dbObject))
}

case class ChildFlowEnded(
  flowId: ObjectId) extends ValeyStreamEvent with FlowEventTag {

  def this(wrapper: BasicDbObjectWrapper) = this(
    wrapper.getObjectId("flowId"))

  /**
   * The cast holds because jsonWrites always builds a JsObject.
   */
  def toJson: JsObject = Json.toJson(this).asInstanceOf[JsObject]

  override def toString: String =
    s"ChildFlowEnded(${if (flowId == null) "flowId=null" else "flowId=" + flowId.toString})"

  override def resolve = this

  /**
   * The wrapper writes into ret, so returning ret hands back the filled document.
   */
  def toDBObject: BasicDBObject = {
    val ret = new BasicDBObject
    val wrapper = new BasicDbObjectWrapper(ret)
    wrapper.putObjectId("flowId", flowId)
    ret
  }
}
