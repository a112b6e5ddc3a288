/*
 * Defines a task summary record that JavaScript code can see, and builds it from loosely typed
 * JSON. fromDynamic reads each property and treats undefined or null as absent, falling back to
 * the constructor's default. It hands nested flow and error objects to the fromDynamic of
 * FlowBasicData and ErrorData, and turns timestamp strings into js.Date. from first converts any
 * value that has a ToJs instance into js.Dynamic, then goes through fromDynamic.
 */
package com.quamevex.valeyvue.data

import com.iteration3.solbenor.ToJs

import scala.scalajs.js
import scala.scalajs.js.annotation._

/**
 * Every field is a mutable var with a default, so a bare new SimpleTaskSummary gives fresh empty
 * flows, an empty error array, null strings and dates, and false flags.
 */
@ScalaJSDefined
@JSExport
class SimpleTaskSummary(
                         var sourceFlow: FlowBasicData = new FlowBasicData,
                         var flow: FlowBasicData = new FlowBasicData,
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
                         var updatedTime: js.Date = null
                       ) extends js.Object {
  /**
   * Returns this same object retyped as js.Dynamic, not a copy, so properties can be read or set
   * by name.
   */
  def asDynamic: js.Dynamic = this.asInstanceOf[js.Dynamic]
}

object SimpleTaskSummary {
  def fromDynamic(json: js.Dynamic): SimpleTaskSummary = {
    // Each property needs both checks, since JSON may omit it (undefined) or send null; for
    // example, a missing isStuck yields false and a missing errorData yields a new empty array.
    new SimpleTaskSummary(
      sourceFlow = if (!js.isUndefined(json.sourceFlow) && json.sourceFlow != null) FlowBasicData.fromDynamic(json.sourceFlow) else new FlowBasicData,
      flow = if (!js.isUndefined(json.flow) && json.flow != null) FlowBasicData.fromDynamic(json.flow) else new FlowBasicData,
      taskId = if (!js.isUndefined(json.taskId) && json.taskId != null) json.taskId.asInstanceOf[String] else null,
      displayId = if (!js.isUndefined(json.displayId) && json.displayId != null) json.displayId.asInstanceOf[String] else null,
      taskName = if (!js.isUndefined(json.taskName) && json.taskName != null) json.taskName.asInstanceOf[String] else null,
      taskState = if (!js.isUndefined(json.taskState) && json.taskState != null) json.taskState.asInstanceOf[String] else null,
      errorData = if (!js.isUndefined(json.errorData) && json.errorData != null) json.errorData.asInstanceOf[js.Array[js.Dynamic]].map(x=>ErrorData.fromDynamic(x)) else js.Array[ErrorData](),
      inputData = if (!js.isUndefined(json.inputData) && json.inputData != null) json.inputData.asInstanceOf[String] else null,
      outputData = if (!js.isUndefined(json.outputData) && json.outputData != null) json.outputData.asInstanceOf[String] else null,
      isStuck = if (!js.isUndefined(json.isStuck) && json.isStuck != null) json.isStuck.asInstanceOf[Boolean] else false,
      isSuspended = if (!js.isUndefined(json.isSuspended) && json.isSuspended != null) json.isSuspended.asInstanceOf[Boolean] else false,
      createdTime = if (!js.isUndefined(json.createdTime) && json.createdTime != null) new js.Date(json.createdTime.asInstanceOf[String]) else null,
      updatedTime = if (!js.isUndefined(json.updatedTime) && json.updatedTime != null) new js.Date(json.updatedTime.asInstanceOf[String]) else null
    )

  }

  /**
   * Needs an implicit ToJs[T] in scope; its js.Dynamic result is parsed exactly as fromDynamic
   * parses raw JSON.
   */
  def from[T:ToJs](t: T):SimpleTaskSummary = fromDynamic(implicitly[ToJs[T]].toJs(t))
}
