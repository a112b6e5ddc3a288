package com.quamevex.valeydomain.commandset.taskinternal

import com.iteration3.Smile
import com.iteration3.smile.Id
import com.quamevex.valeydomain.aggregate.taskinternal.TaskInternalAggregate

/**
 * The task's own commands for the command-set callers. It is the TaskInternalAggregate, the same
 * role one API generation later (so createTaskNow, cancelLeafTaskNow and endTaskNow are its), with
 * the commands of this generation.
 */
class TaskInternalCommandSet extends TaskInternalAggregate {
  def domainLogicRef = Smile.grab[DomainLogicRef]

  def allocateTaskNow(taskId: Id) = allocateTask(taskId)
  def retryAutoNow(taskId: Id) = RetryAutoCommand.execute(RetryAutoCommand.Input(taskId))
  def retryWorker(input: RetryWorkerCommand.Input) = RetryWorkerCommand.execute(input)
  def rescueAutoMiFlowTaskNow(taskId: Id, outputJson: String) =
    RescueAutoMiFlowTaskCommand.execute(RescueAutoMiFlowTaskCommand.Input(taskId, outputJson))
  def rescueWorkerTask(input: RescueWorkerTaskCommand.Input) = RescueWorkerTaskCommand.execute(input)
  def resetAndDownNow(taskId: Id, sourceFlowId: Id) = ResetAndDownCommand.execute(ResetAndDownCommand.Input(taskId, sourceFlowId))
}
