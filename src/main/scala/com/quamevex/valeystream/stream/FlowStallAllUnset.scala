/*
 * Wraps one flow name as a stream event. The companion reads it from JSON or a BasicDBObject, and
 * the case class writes it back to both, always under "fqFlowName". Its layout matches
 * FlowStallAllSet field for field, so only the Scala type separates the two.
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

object FlowStallAllUnset extends JsonReader[FlowStallAllUnset] with DBObjectReader[FlowStallAllUnset] {
  implicit val jsonWrites = new Writes[FlowStallAllUnset] {
    def writes(me: FlowStallAllUnset) = Json.obj(
        "fqFlowName" -> me.fqFlowName
    )
  }
  
  def fromJson(json:play.api.libs.json.JsValue) = json.validate[FlowStallAllUnset]

  implicit val jsonReads: play.api.libs.json.Reads[FlowStallAllUnset] = {
    import play.api.libs.json._
    import play.api.libs.functional.syntax._
    (
      (JsPath \ "fqFlowName").read[String] 
    ).map(FlowStallAllUnset(_))
  }
  
  def fromDBObject(dbObject:BasicDBObject) = new FlowStallAllUnset(new BasicDbObjectWrapper(dbObject))

}

case class FlowStallAllUnset(fqFlowName: String) extends ValeyStreamEvent {
  /**
   * Auxiliary constructor used by fromDBObject; whatever getString returns for the key is passed
   * into fqFlowName unchecked.
   */
  def this(wrapper:BasicDbObjectWrapper) = this(fqFlowName = wrapper.getString("fqFlowName"))

  def toJson = Json.toJson(this)(FlowStallAllUnset.jsonWrites).asInstanceOf[JsObject]

  /**
   * A null name prints as "fqFlowName=null" and is never passed to toString, which would throw.
   */
  override def toString(): String = "FlowStallAllUnset(" +
    (if (fqFlowName == null) "fqFlowName=null" else "fqFlowName=" + fqFlowName.toString) + ")"

  override def resolve = this
  
  def toDBObject: BasicDBObject = {
    val ret = new BasicDBObject()
    val wrapper = new BasicDbObjectWrapper(ret)
    wrapper.putString("fqFlowName", fqFlowName)
    return ret
  }
}
