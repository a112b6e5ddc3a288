/*
 * Stream event naming a flow and a net, converted both ways between the case class, JSON and a
 * Mongo BasicDBObject with the keys "fqFlowName" and "netName". The companion's Reads combines the
 * two field reads with "and" and applies them to the generated apply, so the reads must stay in
 * constructor order. toDBObject and the wrapper constructor use the same keys, so a stored
 * document rebuilds the same event.
 */
package com.quamevex.valeystream.stream

import scala.Array.canBuildFrom
import play.api.libs.functional.syntax.functionalCanBuildApplicative
import play.api.libs.functional.syntax.toFunctionalBuilderOps
import com.iteration3.smile.DBObjectReader
import com.iteration3.smile.JsonReader
import com.iteration3.smile.mongo.BasicDbObjectWrapper
import play.api.libs.json.JsObject
import play.api.libs.json.Json
import play.api.libs.json.Reads
import play.api.libs.json.Writes
import com.mongodb.BasicDBObject

object FlowStallSet extends JsonReader[FlowStallSet] with DBObjectReader[FlowStallSet] {
  
  import play.api.libs.json._
  import play.api.libs.functional.syntax._
  
  implicit val jsonWrites = new Writes[FlowStallSet] {
    def writes(me: FlowStallSet) = Json.obj(
        "fqFlowName" -> me.fqFlowName,
        "netName" -> me.netName
    )
  }
  
  /**
   * Both keys must be present strings; otherwise the JsResult is a JsError listing each failing
   * path.
   */
  def fromJson(json:JsValue) = json.validate[FlowStallSet]

  implicit val jsonReads: Reads[FlowStallSet] = (
      (JsPath \ "fqFlowName").read[String] and
      (JsPath \ "netName").read[String]
    )(FlowStallSet.apply _)
  
  def fromDBObject(dbObject:BasicDBObject) = new FlowStallSet(new BasicDbObjectWrapper(dbObject))

}

case class FlowStallSet(fqFlowName: String, netName: String) extends ValeyStreamEvent {
  def this(wrapper:BasicDbObjectWrapper) = this(fqFlowName = wrapper.getString("fqFlowName"), netName = wrapper.getString("netName"))

  /**
   * Json.obj already builds a JsObject, so this cast always succeeds.
   */
  def toJson = Json.toJson(this)(FlowStallSet.jsonWrites).asInstanceOf[JsObject]

  override def toString(): String = "FlowStallSet(" +
    (if (fqFlowName == null) "fqFlowName=null" else "fqFlowName=" + fqFlowName.toString) + "," +
    (if (netName == null) "netName=null" else "netName=" + netName.toString) + ")"

  override def resolve = this
  
  def toDBObject: BasicDBObject = {
    val ret = new BasicDBObject()
    val wrapper = new BasicDbObjectWrapper(ret)
    wrapper.putString("fqFlowName", fqFlowName)
    wrapper.putString("netName", netName)
    return ret
  }
}
