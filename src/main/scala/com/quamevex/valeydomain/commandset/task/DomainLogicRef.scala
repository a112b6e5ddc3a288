package com.quamevex.valeydomain.commandset.task

import com.iteration3.smile.Id
import com.quamevex.valeymongo.taskentry.{TaskEntryQuery, TaskEntryRow}
import com.quamevex.valeymongo.taskstalled.TaskStalledQuery

/** What the command set's own task commands read, from the task-entry and task-stalled rows. */
class DomainLogicRef {
  def task(taskId: Id): TaskEntryRow = TaskEntryQuery.findById(taskId).get

  /** The stalled tasks of one task definition. */
  def stalledTasks(fqFlowName: String, taskName: String): List[TaskEntryRow] =
    TaskEntryQuery()._id.in(TaskStalledQuery().find.map(_._id)).fqFlowName.is(fqFlowName).taskName.is(taskName).find
}
