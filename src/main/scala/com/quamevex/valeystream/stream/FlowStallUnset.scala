/*
 * Event with a flow name and a net name, carrying the same two keys as FlowStallSet through JSON
 * and a Mongo BasicDBObject. Reading goes through the companion, using either fromJson with the
 * combined Reads or fromDBObject via the wrapper constructor. Writing goes through toJson, which
 * reuses the companion's Writes, or through toDBObject.
 */
package com.quamevex.valeystream.stream

import scala.Array.canBuildFrom
import play.api.libs.json.JsObject
import play.api.libs.json.JsPath
import play.api.libs.json.Json
import play.api.libs.json.Reads
import play.api.libs.json.Writes
import play.api.libs.functional.syntax.functionalCanBuildApplicative
import play.api.libs.functional.syntax.toFunctionalBuilderOps
import com.iteration3.smile.DBObjectReader
import com.iteration3.smile.JsonReader
import com.iteration3.smile.mongo.BasicDbObjectWrapper
import com.mongodb.BasicDBObject

object FlowStallUnset extends JsonReader[FlowStallUnset] with DBObjectReader[FlowStallUnset] {
  implicit val jsonWrites = new Writes[FlowStallUnset] {
    def writes(me: FlowStallUnset) = Json.obj(
        "fqFlowName" -> me.fqFlowName,
        "netName" -> me.netName
    )
  }
  
  def fromJson(json:play.api.libs.json.JsValue) = json.validate[FlowStallUnset]

  /**
   * The two reads feed FlowStallUnset.apply by position, so swapping them would put the net name
   * into fqFlowName: {"fqFlowName":"a","netName":"b"} would become FlowStallUnset("b","a").
   */
  implicit val jsonReads: Reads[FlowStallUnset] = (
      (JsPath \ "fqFlowName").read[String] and
      (JsPath \ "netName").read[String]
    )(FlowStallUnset.apply _)
  
  def fromDBObject(dbObject:BasicDBObject) = new FlowStallUnset(new BasicDbObjectWrapper(dbObject))

}

case class FlowStallUnset(fqFlowName: String, netName: String) extends ValeyStreamEvent {
  def this(wrapper:BasicDbObjectWrapper) = this(fqFlowName = wrapper.getString("fqFlowName"), netName = wrapper.getString("netName"))

  def toJson = Json.toJson(this)(FlowStallUnset.jsonWrites).asInstanceOf[JsObject]

  override def toString(): String = "FlowStallUnset(" +
    (if (fqFlowName == null) "fqFlowName=null" else "fqFlowName=" + fqFlowName.toString) + "," +
    (if (netName == null) "netName=null" else "netName=" + netName.toString) + ")"

  /**
   * resolve needs no further work here and returns the event unchanged.
   */
  override def resolve = this
  
  def toDBObject: BasicDBObject = {
    val ret = new BasicDBObject()
    val wrapper = new BasicDbObjectWrapper(ret)
    wrapper.putString("fqFlowName", fqFlowName)
    wrapper.putString("netName", netName)
    return ret
  }
}
