/*
 * Turns a loosely shaped JavaScript object describing a child task into a typed js.Object with
 * mutable fields. fromDynamic checks each property and falls back to the constructor's defaults
 * when it is undefined or null: empty flow and task records, an empty error array, null strings
 * and dates, and false flags. from converts any value that has a ToJs instance into a dynamic
 * object and then takes the same path.
 */
package com.quamevex.valeyvue.data

import scala.scalajs.js.annotation._
import scala.scalajs.js
import com.iteration3.solbenor.ToJs

/**
 * Because the class extends js.Object, its vars are JavaScript properties that JS code can read
 * and write directly.
 */
@JSExport
@ScalaJSDefined
class MiChildTaskSummary(var sourceFlow: FlowBasicData = new FlowBasicData(),
                         var flow: FlowBasicData = new FlowBasicData(),
                         var parentTask: TaskBasicData = new TaskBasicData(),
                         var taskId: String = null,
                         var displayId: String = null,
                         var taskName: String = null,
                         var taskState: String = null,
                         var errorData: js.Array[ErrorData] = js.Array[ErrorData](),
                         var inputData: String = null,
                         var outputData: String = null,
                         var isStuck: Boolean = false,
                         var isSuspended: Boolean = false,
                         var createdTime: scala.scalajs.js.Date = null,
                         var updatedTime: scala.scalajs.js.Date = null)
  extends js.Object {

  /**
   * Casts this same instance to js.Dynamic without copying it, for untyped property access.
   */
  def asDynamic: js.Dynamic =
    this.asInstanceOf[js.Dynamic]

}

object MiChildTaskSummary {
  /**
   * Every property gets both checks because a payload may leave a key out or send it as null, and
   * either case gives the default; for example, {"isStuck": null} yields isStuck = false.
   */
  def fromDynamic(json: js.Dynamic): MiChildTaskSummary = {
    new MiChildTaskSummary(
      sourceFlow = if (!js.isUndefined(json.sourceFlow) && json.sourceFlow != null)
        FlowBasicData.fromDynamic(json.sourceFlow) else {
        new FlowBasicData()
      },
      flow = if (!js.isUndefined(json.flow) && json.flow != null)
        FlowBasicData.fromDynamic(json.flow) else {
        new FlowBasicData()
      },
      parentTask = if (!js.isUndefined(json.parentTask) && json.parentTask != null)
        TaskBasicData.fromDynamic(json.parentTask) else {
        new TaskBasicData()
      },
      taskId = if (!js.isUndefined(json.taskId) && json.taskId != null) json.taskId.asInstanceOf[String] else null,
      displayId = if (!js.isUndefined(json.displayId) && json.displayId != null) json.displayId.asInstanceOf[String] else null,
      taskName = if (!js.isUndefined(json.taskName) && json.taskName != null) json.taskName.asInstanceOf[String] else null,
      taskState = if (!js.isUndefined(json.taskState) && json.taskState != null) json.taskState.asInstanceOf[String] else null,
      errorData = if (!js.isUndefined(json.errorData) && json.errorData != null)
        json.errorData.asInstanceOf[js.Array[js.Dynamic]].map(ErrorData.fromDynamic) else {
        // Present error entries are mapped one by one through ErrorData.fromDynamic, so errorData
        // is never null.
        js.Array[ErrorData]()
      },
      inputData = if (!js.isUndefined(json.inputData) && json.inputData != null) json.inputData.asInstanceOf[String] else null,
      outputData = if (!js.isUndefined(json.outputData) && json.outputData != null) json.outputData.asInstanceOf[String] else null,
      isStuck = if (!js.isUndefined(json.isStuck) && json.isStuck != null) json.isStuck.asInstanceOf[Boolean] else false,
      isSuspended = if (!js.isUndefined(json.isSuspended) && json.isSuspended != null) json.isSuspended.asInstanceOf[Boolean] else false,
      createdTime = if (!js.isUndefined(json.createdTime) && json.createdTime != null)
        new js.Date(json.createdTime.asInstanceOf[String]) else {
        // A present timestamp string goes to the js.Date constructor, while a missing or null one
        // stays null.
        null
      },
      updatedTime = if (!js.isUndefined(json.updatedTime) && json.updatedTime != null)
        new js.Date(json.updatedTime.asInstanceOf[String]) else {
        null
      }
    )
  }

  /**
   * The ToJs output goes through fromDynamic, so the same defaults apply.
   */
  def from[T: ToJs](t: T): MiChildTaskSummary = fromDynamic(implicitly[ToJs[T]].toJs(t))
}
