package com.quamevex.valeyreaddata.data

import com.quamevex.valeymongo.taskentry.TaskEntryRow
import play.api.libs.json.Json

/** A task as the readers name it; the keys are those of its Scala.js twin. */
case class TaskBasicData(taskId: String, displayId: String, taskName: String, taskState: String)

object TaskBasicData {
  implicit val jsonWrites = Json.writes[TaskBasicData]

  def of(row: TaskEntryRow) = TaskBasicData(row._id.toString, row._id.toString, row.taskName, row.state.toString)
}
