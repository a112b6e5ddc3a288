/*
 * Defines the ChildFlowStarted event, a pair of flow and task ObjectIds, and its conversions to
 * and from Play JSON and MongoDB BasicDBObject. The companion holds the JSON Reads and Writes that
 * fromJson and toJson use. fromDBObject and toDBObject go through BasicDbObjectWrapper under the
 * same two keys, so either form converts back to an equal instance.
 */
package com.quamevex.valeystream.stream

import _root_.com.mongodb.BasicDBObject
import play.api.libs.json._
import play.api.libs.functional.syntax._
import com.iteration3.smile.mongo.BasicDbObjectWrapper
import com.iteration3.smile.{DBObjectReader, JsonReader}
import com.iteration3.smile.ObjectId
import com.iteration3.smile.ObjectIdWrites
import com.iteration3.smile.ObjectIdReads

object ChildFlowStarted extends JsonReader[ChildFlowStarted] with DBObjectReader[ChildFlowStarted] {
	implicit val jsonWrites = new Writes[ChildFlowStarted] {
		def writes(me : ChildFlowStarted) : JsObject = {
			Json.obj(
				"flowId" -> Json.toJson(me.flowId),
				"taskId" -> Json.toJson(me.taskId)
			)
		}
	}

	def fromJson(json: JsValue) : JsResult[ChildFlowStarted] = {
		json.validate[ChildFlowStarted]
	}

	/**
	 * Both keys are required, so a missing or malformed id makes validate return a JsError instead
	 * of an event.
	 */
	implicit val jsonReads : Reads[ChildFlowStarted] = (
		(__ \ "flowId").read[ObjectId](ObjectIdReads) ~
		(__ \ "taskId").read[ObjectId](ObjectIdReads)
	)(ChildFlowStarted.apply _)

	def fromDBObject(dbObject: BasicDBObject) = new ChildFlowStarted(new BasicDbObjectWrapper(dbObject))
}

case class ChildFlowStarted(
	flowId: ObjectId,
	taskId: ObjectId
)	extends ValeyStreamEvent
	with FlowEventTag
	with TaskEventTag
	with FlowListenerEventTag
	with FlowStateChangedEventTag
{
	def this(wrapper: BasicDbObjectWrapper) = this(
		flowId = wrapper.getObjectId("flowId"),
		taskId = wrapper.getObjectId("taskId")
	)

	def toJson : JsObject = {
		// The cast holds because jsonWrites always builds its result with Json.obj.
		Json.toJson(this)(ChildFlowStarted.jsonWrites).asInstanceOf[JsObject]
	}

	/**
	 * The null checks let toString print an event whose fields are null instead of throwing.
	 */
	override def toString() : String = {
		"ChildFlowStarted(" + 
			(if (flowId == null) "flowId=null" else ("flowId=" + flowId.toString())) + "," + 
			(if (taskId == null) "taskId=null" else ("taskId=" + taskId.toString())) + 
		")"
	}

	override def resolve = this

	def toDBObject : BasicDBObject = {
		val ret = new BasicDBObject()
		val wrapper = new BasicDbObjectWrapper(ret)
		wrapper.putObjectId("flowId", flowId)
		wrapper.putObjectId("taskId", taskId)
		ret
	}
}
