package com.quamevex.valeydomain.commandset.taskinternal

import com.iteration3.smile.JsonConverter
import com.quamevex.valeydomain.commandset.flowinternal.ResetAllCommand
import com.quamevex.valeymongo.taskentry.TaskEntryRow
import com.quamevex.valeystream.stream._
import scala.util.{Failure, Success, Try}

/** What the command set's task commands raise, from the task's row. */
class TaskInternalCommandSetCode(domainLogicRef: DomainLogicRef) {
  import domainLogicRef.task

  private def saved(t: TaskEntryRow, outputJson: String) = TaskOutputSaved(t.fqFlowName, t.flowEntry_oid, t.taskName, t._id, outputJson)

  val rescueAutoMiFlowTask = RescueAutoMiFlowTaskCommand.pre { pre =>
    RescueAutoMiFlowTaskCommand.EventRaised(saved(task(pre.input.taskId), pre.input.outputJson))
  }

  /** The rescued output is saved; the task completes if the output passes its exit check. */
  def rescueWorkerTask(pre: RescueWorkerTaskCommand.Pre) = {
    import RescueWorkerTaskCommand.EventRaised
    val t = task(pre.input.taskId)
    val output = saved(t, pre.input.outputJson)
    Try(domainLogicRef.exitCheck(t, pre.input.outputJson)) match {
      case Failure(e) => EventRaised.exitEx(output, TaskExitCheckException(t.flowEntry_oid, t._id, t.taskName, e.toString, pre.input.outputJson))
      case Success(Nil) if t.parentTaskEntry_oid != null =>
        EventRaised.childCompleted(output, ChildTaskCompleted(t._id, t.flowEntry_oid, t.taskName, t.parentTaskEntry_oid))
      case Success(Nil) => EventRaised.completed(output, TaskCompleted(t.fqFlowName, t.flowEntry_oid, t.taskName, t._id))
      case Success(failed) => EventRaised(output, TaskExitCheckFailed(t.flowEntry_oid, t._id, t.taskName, failed))
    }
  }

  /**
   * An AUTO task is retried with the output it saved before it failed; a task that saved none
   * raises its execution exception again, for the engine's retry schedule to take up.
   */
  def retryAuto(pre: RetryAutoCommand.Pre) = {
    val t = task(pre.input.taskId)
    if (t.outputData != null) RetryAutoCommand.EventRaised(saved(t, JsonConverter.fromDbObject(t.outputData).toString))
    else RetryAutoCommand.EventRaised.ex(TaskExecutionException(t.flowEntry_oid, t._id, "no output to retry with", ""))
  }

  /** A worker task goes back to the user it was allocated to. */
  def retryWorker(pre: RetryWorkerCommand.Pre) = RetryWorkerCommand.EventRaised(TaskAllocated(pre.input.taskId, task(pre.input.taskId).assignedUserName, None))

  def resetAndDown(pre: ResetAndDownCommand.Pre) = {
    val below = domainLogicRef.flows.childFlows(pre.input.taskId).flatMap(f => domainLogicRef.flows.flowsDown(f._id))
    ResetAllCommand.EventRaised(domainLogicRef.flows.taskResets(task(pre.input.taskId) :: below.flatMap(f => domainLogicRef.flows.tasksOf(f._id))),
      below.map(f => FlowReset(f._id)))
  }
}
