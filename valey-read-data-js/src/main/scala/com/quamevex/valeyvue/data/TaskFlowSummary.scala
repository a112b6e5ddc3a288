/*
 * Holds one task of a flow run as a JavaScript-exported object, and builds it from loosely typed
 * JSON-like data. fromDynamic reads each field and puts in a default when the field is undefined
 * or null: empty FlowBasicData or FlowSummary objects for nested records, an empty array for
 * errors, false for flags, and null for strings and dates. Nested values are handed to the
 * fromDynamic methods of FlowBasicData, ErrorData and FlowSummary. from turns any value with a
 * ToJs instance into a dynamic object, then parses it through fromDynamic.
 */
package com.quamevex.valeyvue.data

import com.iteration3.solbenor._
import scala.concurrent.ExecutionContext.Implicits.global
import scala.scalajs.js
import scala.scalajs.js.annotation._
import scala.scalajs.js.typedarray._
import com.quamevex._

/**
 * The constructor defaults match the fallbacks in fromDynamic, so a no-argument instance equals
 * the result of parsing an empty object.
 */
@ScalaJSDefined
@JSExport
class TaskFlowSummary (@JSExportAll var sourceFlow: com.quamevex.valeyvue.data.FlowBasicData = new com.quamevex.valeyvue.data.FlowBasicData(), @JSExportAll var flow: com.quamevex.valeyvue.data.FlowBasicData = new com.quamevex.valeyvue.data.FlowBasicData(), @JSExportAll var taskId: String = null, @JSExportAll var displayId: String = null, @JSExportAll var taskName: String = null, @JSExportAll var taskState: String = null, @JSExportAll var errorData: js.Array[com.quamevex.valeyvue.data.ErrorData] = js.Array(), @JSExportAll var inputData: String = null, @JSExportAll var outputData: String = null, @JSExportAll var isStuck: Boolean = false, @JSExportAll var isSuspended: Boolean = false, @JSExportAll var createdTime: js.Date = null, @JSExportAll var updatedTime: js.Date = null, @JSExportAll var childFlow: com.quamevex.valeyvue.data.FlowSummary = new com.quamevex.valeyvue.data.FlowSummary()) extends js.Object {
	/**
	 * This is only a cast, so writes made through the dynamic view change this same object.
	 */
	def asDynamic: js.Dynamic = this.asInstanceOf[js.Dynamic]
}

object TaskFlowSummary {
	/**
	 * Dates arrive as strings and go to the js.Date constructor, so a string it can't parse gives
	 * an Invalid Date rather than an exception.
	 */
	def fromDynamic(json: js.Dynamic) = new TaskFlowSummary (
			sourceFlow = if(js.isUndefined(json.sourceFlow) || json.sourceFlow == null) new com.quamevex.valeyvue.data.FlowBasicData() else com.quamevex.valeyvue.data.FlowBasicData.fromDynamic(json.sourceFlow),
			flow = if(js.isUndefined(json.flow) || json.flow == null) new com.quamevex.valeyvue.data.FlowBasicData() else com.quamevex.valeyvue.data.FlowBasicData.fromDynamic(json.flow),
			taskId = if(js.isUndefined(json.taskId) || json.taskId == null) null else json.taskId.asInstanceOf[String],
			displayId = if(js.isUndefined(json.displayId) || json.displayId == null) null else json.displayId.asInstanceOf[String],
			taskName = if(js.isUndefined(json.taskName) || json.taskName == null) null else json.taskName.asInstanceOf[String],
			taskState = if(js.isUndefined(json.taskState) || json.taskState == null) null else json.taskState.asInstanceOf[String],
			errorData = if(js.isUndefined(json.errorData) || json.errorData == null) js.Array[com.quamevex.valeyvue.data.ErrorData]() else json.errorData.asInstanceOf[js.Array[js.Dynamic]].map(x => com.quamevex.valeyvue.data.ErrorData.fromDynamic(x)),
			inputData = if(js.isUndefined(json.inputData) || json.inputData == null) null else json.inputData.asInstanceOf[String],
			outputData = if(js.isUndefined(json.outputData) || json.outputData == null) null else json.outputData.asInstanceOf[String],
			isStuck = if(js.isUndefined(json.isStuck) || json.isStuck == null) false else json.isStuck.asInstanceOf[Boolean],
			isSuspended = if(js.isUndefined(json.isSuspended) || json.isSuspended == null) false else json.isSuspended.asInstanceOf[Boolean],
			createdTime = if(js.isUndefined(json.createdTime) || json.createdTime == null) null else new js.Date(json.createdTime.asInstanceOf[String]),
			updatedTime = if(js.isUndefined(json.updatedTime) || json.updatedTime == null) null else new js.Date(json.updatedTime.asInstanceOf[String]),
			childFlow = if(js.isUndefined(json.childFlow) || json.childFlow == null) new com.quamevex.valeyvue.data.FlowSummary() else com.quamevex.valeyvue.data.FlowSummary.fromDynamic(json.childFlow))
	/**
	 * Fields the ToJs output lacks, or sets to null, fall back to the same defaults as in
	 * fromDynamic.
	 */
	def from[T: ToJs](t: T): TaskFlowSummary = fromDynamic(implicitly[ToJs[T]].toJs(t))
}
