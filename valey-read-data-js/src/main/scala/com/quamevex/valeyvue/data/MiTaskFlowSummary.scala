/*
 * A Scala.js record of one task within a flow, exposed to JavaScript as a plain object, with a
 * companion that builds it from untyped JSON. Input reaches fromDynamic either directly as
 * js.Dynamic or through from, which first turns any T with a ToJs instance into one. Each field is
 * read only when it is neither undefined nor null, and otherwise falls back to the constructor's
 * default. Nested flow data, errors and child flows are built by their own fromDynamic.
 */
package com.quamevex.valeyvue.data

import scala.scalajs.js
import scala.scalajs.js.annotation._
import com.iteration3.solbenor.ToJs

/**
 * Fields are mutable vars with defaults, so an instance can start empty and be filled later; the
 * defaults match the fallbacks used in fromDynamic.
 */
@ScalaJSDefined
@JSExport
class MiTaskFlowSummary(
    var sourceFlow: FlowBasicData = new FlowBasicData(),
    var flow: FlowBasicData = new FlowBasicData(),
    var taskId: String = null,
    var displayId: String = null,
    var taskName: String = null,
    var taskState: String = null,
    var errorData: js.Array[ErrorData] = js.Array[ErrorData](),
    var inputData: String = null,
    var outputData: String = null,
    var isStuck: Boolean = false,
    var isSuspended: Boolean = false,
    var createdTime: js.Date = null,
    var updatedTime: js.Date = null,
    var childFlowList: js.Array[FlowSummary] = js.Array[FlowSummary]()       
  ) extends js.Object {
  /**
   * A cast of this same object, not a copy, so fields can be read or set by their JavaScript
   * names.
   */
  def asDynamic: js.Dynamic = this.asInstanceOf[js.Dynamic]
}
object MiTaskFlowSummary {
  /**
   * For example, {"taskId":"t1","isStuck":null} yields taskId "t1", isStuck false, empty
   * FlowBasicData for both flows and empty arrays. Time strings go through the js.Date
   * constructor.
   */
  def fromDynamic(json: js.Dynamic) = new MiTaskFlowSummary(
    sourceFlow = if (!js.isUndefined(json.sourceFlow) && json.sourceFlow != null) FlowBasicData.fromDynamic(json.sourceFlow) else new FlowBasicData(),
    flow = if (!js.isUndefined(json.flow) && json.flow != null) FlowBasicData.fromDynamic(json.flow) else new FlowBasicData(),
    taskId = (if (!js.isUndefined(json.taskId) && json.taskId != null) json.taskId.asInstanceOf[String] else null),
    displayId = (if (!js.isUndefined(json.displayId) && json.displayId != null) json.displayId.asInstanceOf[String] else null),
    taskName = (if (!js.isUndefined(json.taskName) && json.taskName != null) json.taskName.asInstanceOf[String] else null),
    taskState = (if (!js.isUndefined(json.taskState) && json.taskState != null) json.taskState.asInstanceOf[String] else null),
    errorData = if (!js.isUndefined(json.errorData) && json.errorData != null)
      json.errorData.asInstanceOf[js.Array[js.Dynamic]].map(ErrorData.fromDynamic) else js.Array[ErrorData](),
    inputData = (if (!js.isUndefined(json.inputData) && json.inputData != null) json.inputData.asInstanceOf[String] else null),
    outputData = (if (!js.isUndefined(json.outputData) && json.outputData != null) json.outputData.asInstanceOf[String] else null),
    isStuck = (if (!js.isUndefined(json.isStuck) && json.isStuck != null) json.isStuck.asInstanceOf[Boolean] else false),
    isSuspended = (if (!js.isUndefined(json.isSuspended) && json.isSuspended != null) json.isSuspended.asInstanceOf[Boolean] else false),
    createdTime = (if (!js.isUndefined(json.createdTime) && json.createdTime != null) new js.Date(json.createdTime.asInstanceOf[String]) else null),
    updatedTime = (if (!js.isUndefined(json.updatedTime) && json.updatedTime != null) new js.Date(json.updatedTime.asInstanceOf[String]) else null),   
    childFlowList = if (!js.isUndefined(json.childFlowList) && json.childFlowList != null) json.childFlowList.asInstanceOf[js.Array[js.Dynamic]].map(FlowSummary.fromDynamic) else js.Array[FlowSummary]()    
  )
  /**
   * Converts t with the implicit ToJs instance, then parses the result exactly as fromDynamic
   * does.
   */
  def from[T:ToJs](t:T) = fromDynamic(implicitly[ToJs[T]].toJs(t))
}
