package com.quamevex.valeyreaddata.data

import com.iteration3.smile.DateTime
import com.quamevex.valeymongo.taskentry.TaskEntryRow
import play.api.libs.json.Json

/** A task in a task list, dates as ISO strings. Rows keep no update time, so the creation time stands for it. */
case class Level1TaskRow(taskId: String, displayId: String, taskName: String, taskState: String, createdTime: DateTime, updatedTime: DateTime)

object Level1TaskRow {
  implicit val jsonWrites = Json.writes[Level1TaskRow]

  def of(row: TaskEntryRow) = Level1TaskRow(row._id.toString, row._id.toString, row.taskName, row.state.toString, row.creationTime, row.creationTime)
}
