package com.quamevex.valeyvue.data

import scala.scalajs.js
import scala.scalajs.js.annotation._

/**
 * The identity of a task as a summary shows it. Every field may be null.
 */
@ScalaJSDefined
class TaskBasicData(
    var taskId: String = null,
    var displayId: String = null,
    var taskName: String = null,
    var taskState: String = null
  ) extends js.Object

object TaskBasicData {
  /**
   * A field that is undefined or null stays null.
   */
  def fromDynamic(json: js.Dynamic): TaskBasicData = new TaskBasicData(
    taskId = if (!js.isUndefined(json.taskId) && json.taskId != null) json.taskId.asInstanceOf[String] else null,
    displayId = if (!js.isUndefined(json.displayId) && json.displayId != null) json.displayId.asInstanceOf[String] else null,
    taskName = if (!js.isUndefined(json.taskName) && json.taskName != null) json.taskName.asInstanceOf[String] else null,
    taskState = if (!js.isUndefined(json.taskState) && json.taskState != null) json.taskState.asInstanceOf[String] else null
  )
}
