/*
 * Defines the ChildTaskStarted event, which carries a task id, its flow id, a task name and the
 * parent task id, with the same JSON and MongoDB conversions as ChildFlowStarted. jsonReads and
 * jsonWrites in the companion back fromJson and toJson. fromDBObject and toDBObject share one set
 * of four keys through BasicDbObjectWrapper.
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

object ChildTaskStarted extends JsonReader[ChildTaskStarted] with DBObjectReader[ChildTaskStarted] {
	implicit val jsonWrites = new Writes[ChildTaskStarted] {
		def writes(me : ChildTaskStarted) : JsObject = {
			Json.obj(
				"taskId" -> Json.toJson(me.taskId),
				"flowId" -> Json.toJson(me.flowId),
				"taskName" -> Json.toJson(me.taskName),
				"parentTaskId" -> Json.toJson(me.parentTaskId)
			)
		}
	}

	def fromJson(json: JsValue) : JsResult[ChildTaskStarted] = {
		json.validate[ChildTaskStarted]
	}

	/**
	 * The reads are passed to apply by position, so their order must match the constructor's.
	 * Swapping the taskId and flowId lines would still compile, since both are ObjectIds, but each
	 * id would land in the other's field.
	 */
	implicit val jsonReads : Reads[ChildTaskStarted] = (
		(__ \ "taskId").read[ObjectId](ObjectIdReads) ~
		(__ \ "flowId").read[ObjectId](ObjectIdReads) ~
		(__ \ "taskName").read[String] ~
		(__ \ "parentTaskId").read[ObjectId](ObjectIdReads)
	)(ChildTaskStarted.apply _)

	def fromDBObject(dbObject: BasicDBObject) = new ChildTaskStarted(new BasicDbObjectWrapper(dbObject))
}

case class ChildTaskStarted(
	taskId: ObjectId,
	flowId: ObjectId,
	taskName: String,
	parentTaskId: ObjectId
)	extends ValeyStreamEvent
	with FlowEventTag
	with TaskEventTag
	with TaskListenerEventTag
	with TaskStateChangedEventTag
{
	/**
	 * Reads the keys that toDBObject writes, so toDBObject followed by fromDBObject gives back an
	 * equal event.
	 */
	def this(wrapper: BasicDbObjectWrapper) = this(
		taskId = wrapper.getObjectId("taskId"),
		flowId = wrapper.getObjectId("flowId"),
		taskName = wrapper.getString("taskName"),
		parentTaskId = wrapper.getObjectId("parentTaskId")
	)

	def toJson : JsObject = {
		// The cast holds because jsonWrites always builds its result with Json.obj.
		Json.toJson(this)(ChildTaskStarted.jsonWrites).asInstanceOf[JsObject]
	}

	override def toString() : String = {
		"ChildTaskStarted(" + 
			(if (taskId == null) "taskId=null" else ("taskId=" + taskId.toString())) + "," + 
			(if (flowId == null) "flowId=null" else ("flowId=" + flowId.toString())) + "," + 
			(if (taskName == null) "taskName=null" else ("taskName=" + taskName.toString())) + "," + 
			(if (parentTaskId == null) "parentTaskId=null" else ("parentTaskId=" + parentTaskId.toString())) + 
		")"
	}

	override def resolve = this

	/**
	 * taskName goes through putString while the three ids use putObjectId, matching the getters in
	 * the auxiliary constructor.
	 */
	def toDBObject : BasicDBObject = {
		val ret = new BasicDBObject()
		val wrapper = new BasicDbObjectWrapper(ret)
		wrapper.putObjectId("taskId", taskId)
		wrapper.putObjectId("flowId", flowId)
		wrapper.putString("taskName", taskName)
		wrapper.putObjectId("parentTaskId", parentTaskId)
		ret
	}
}
