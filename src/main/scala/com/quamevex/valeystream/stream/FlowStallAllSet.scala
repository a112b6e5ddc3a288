/*
 * Holds one flow name as a stream event and moves it to and from JSON and a Mongo BasicDBObject,
 * both keyed "fqFlowName". The companion's Reads and fromDBObject rebuild the case class, and its
 * toJson and toDBObject write it back out, so the key string must match in all four places for a
 * round trip to work.
 */
package com.quamevex.valeystream.stream

import scala.Array.canBuildFrom
import com.iteration3.smile.DBObjectReader
import com.iteration3.smile.JsonReader
import com.iteration3.smile.mongo.BasicDbObjectWrapper
import play.api.libs.json.JsObject
import play.api.libs.json.Json
import play.api.libs.json.Writes
import com.mongodb.BasicDBObject

object FlowStallAllSet extends JsonReader[FlowStallAllSet] with DBObjectReader[FlowStallAllSet] {
  implicit val jsonWrites = new Writes[FlowStallAllSet] {
    def writes(me: FlowStallAllSet) = Json.obj(
        "fqFlowName" -> me.fqFlowName
    )
  }
  
  def fromJson(json:play.api.libs.json.JsValue) = json.validate[FlowStallAllSet]

  /**
   * A single field cannot be joined with "and", so the one read is mapped straight into the
   * constructor; a missing or non-string key makes fromJson return a JsError instead of throwing.
   */
  implicit val jsonReads: play.api.libs.json.Reads[FlowStallAllSet] = {
    import play.api.libs.json._
    import play.api.libs.functional.syntax._
    (
      (JsPath \ "fqFlowName").read[String] 
    ).map(FlowStallAllSet(_))
  }
  
  def fromDBObject(dbObject:BasicDBObject) = new FlowStallAllSet(new BasicDbObjectWrapper(dbObject))

}

case class FlowStallAllSet(fqFlowName: String) extends ValeyStreamEvent {
  def this(wrapper:BasicDbObjectWrapper) = this(fqFlowName = wrapper.getString("fqFlowName"))

  def toJson = Json.toJson(this)(FlowStallAllSet.jsonWrites).asInstanceOf[JsObject]

  override def toString(): String = "FlowStallAllSet(" +
    (if (fqFlowName == null) "fqFlowName=null" else "fqFlowName=" + fqFlowName.toString) + ")"

  override def resolve = this
  
  def toDBObject: BasicDBObject = {
    val ret = new BasicDBObject()
    val wrapper = new BasicDbObjectWrapper(ret)
    wrapper.putString("fqFlowName", fqFlowName)
    return ret
  }
}
