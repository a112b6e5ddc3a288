/*
 * Builds the events each task command raises once its Require has passed, usually by loading the
 * task's row by id and copying its flow name, flow entry id, task name and id into the event. The
 * commands' prod methods construct it with their domain reference and call the method of the same
 * name. Every method accepts the Pre argument but none reads it. Methods that use row throw when
 * the row is missing. pull and recheck also throw on their own lookups, while cancelIfPossible
 * yields no event instead.
 */
package com.quamevex.valeydomain.aggregate.task

import com.iteration3.smile.{DateTime, ObjectId}
import com.quamevex.valeymongo.deferred.DeferredQuery
import com.quamevex.valeymongo.taskentry.{TaskEntryQuery, TaskEntryRow}
import com.quamevex.valeystream.stream._

/** What the task commands raise once their checks have passed, from the task's row. */
case class TaskAggregateCode(domainRef: DomainRef) {
  /**
   * Throws NoSuchElementException when no task row has this id.
   */
  private def row(taskId: ObjectId): TaskEntryRow = TaskEntryQuery.findById(taskId).get

  /** An MI child's end is its parent's business, so a child raises the Child… event. */
  private def completed(t: TaskEntryRow): ValeyStreamEvent =
    // A null parent id marks a top-level task. The child event takes the task id first and the
    // parent id last.
    if (t.parentTaskEntry_oid == null) TaskCompleted(t.fqFlowName, t.flowEntry_oid, t.taskName, t._id)
    else ChildTaskCompleted(t._id, t.flowEntry_oid, t.taskName, t.parentTaskEntry_oid)

  /**
   * Takes the output JSON from the command input rather than from the row.
   */
  private def saved(t: TaskEntryRow, outputJson: String) = TaskOutputSaved(t.fqFlowName, t.flowEntry_oid, t.taskName, t._id, outputJson)

  /** Asked of the task itself, so the task is the cancel's source. */
  def requestToCancel(input: RequestToCancelCommand.Input, pre: RequestToCancelCommand.Pre) = {
    val t = row(input.taskId)
    // Both the task id and the source are t._id; the reason comes from the input.
    RequestToCancelCommand.EventRaised(TaskCancelRequested(t.fqFlowName, t.flowEntry_oid, t.taskName, t._id, t._id, input.reason))
  }

  def start(input: StartCommand.Input, pre: StartCommand.Pre) = {
    val t = row(input.taskId)
    StartCommand.EventRaised(TaskStarted(t.fqFlowName, t.flowEntry_oid, t.taskName, t._id))
  }

  /**
   * completed chooses the top-level or the child completion event from the row's parent id.
   */
  def complete(input: CompleteCommand.Input, pre: CompleteCommand.Pre) = CompleteCommand.EventRaised(completed(row(input.taskId)))

  def addComment(input: AddCommentCommand.Input, pre: AddCommentCommand.Pre) = {
    val t = row(input.taskId)
    AddCommentCommand.EventRaised(TaskCommentAdded(t.fqFlowName, t.flowEntry_oid, t.taskName, t._id, input.userName, input.comment))
  }

  def forceComplete(input: ForceCompleteCommand.Input, pre: ForceCompleteCommand.Pre) = {
    val t = row(input.taskId)
    // The child branch drops the input's outputJson and whoDidIt and passes only ids and the task
    // name.
    ForceCompleteCommand.EventRaised(
      if (t.parentTaskEntry_oid == null) TaskForceCompleted(t.fqFlowName, t.flowEntry_oid, t.taskName, t._id, input.outputJson, input.whoDidIt)
      else ChildTaskForceCompleted(t._id, t.flowEntry_oid, t.taskName, t.parentTaskEntry_oid))
  }

  def save(input: SaveCommand.Input, pre: SaveCommand.Pre) = SaveCommand.EventRaised(saved(row(input.taskId), input.outputJson))

  def saveAndComplete(input: SaveAndCompleteCommand.Input, pre: SaveAndCompleteCommand.Pre) = {
    val t = row(input.taskId)
    // Reads the row once and builds both events from it, the save first.
    SaveAndCompleteCommand.EventRaised(saved(t, input.outputJson), completed(t))
  }

  def changePriority(input: ChangePriorityCommand.Input, pre: ChangePriorityCommand.Pre) = {
    val t = row(input.taskId)
    // The old priority comes from the row and the new one from the input: a row with priority 3
    // and an input priority of 5 yields TaskPriorityChanged(..., 3, 5).
    ChangePriorityCommand.EventRaised(TaskPriorityChanged(t.fqFlowName, t.flowEntry_oid, t.taskName, t._id, t.priority, input.priority))
  }

  def rescue(input: RescueCommand.Input, pre: RescueCommand.Pre) = {
    val t = row(input.taskId)
    RescueCommand.EventRaised(TaskRescueRequested(t.fqFlowName, t.flowEntry_oid, t.taskName, t._id, input.outputJson))
  }

  def retry(input: RetryCommand.Input, pre: RetryCommand.Pre) = {
    val t = row(input.taskId)
    RetryCommand.EventRaised(TaskRetryRequested(t.fqFlowName, t.flowEntry_oid, t.taskName, t._id))
  }

  /** The deferred task is due now, checked again as its deferral says. */
  def recheck(input: RecheckCommand.Input, pre: RecheckCommand.Pre) = {
    val t = row(input.taskId)
    // Throws if no deferral record exists for the task. Otherwise its checkAgain is copied into
    // the event.
    val checkAgain: Boolean = DeferredQuery().taskId.is(t._id).findOne.get.checkAgain
    // The event time is the moment the event is built.
    RecheckCommand.EventRaised(TaskDeferred(t.fqFlowName, t.flowEntry_oid, t.taskName, t._id, DateTime.now(), checkAgain))
  }

  def assign(input: AssignCommand.Input, pre: AssignCommand.Pre) =
    // No row is read and the event uses only the input, so assign and reassign raise identical
    // events.
    AssignCommand.EventRaised(TaskAllocated(input.taskId, input.userName, input.whoDidIt))

  def reassign(input: ReassignCommand.Input, pre: ReassignCommand.Pre) =
    ReassignCommand.EventRaised(TaskAllocated(input.taskId, input.userName, input.whoDidIt))

  def deallocate(input: DeallocateCommand.Input, pre: DeallocateCommand.Pre) =
    // The user being removed is read from the row's assignedUserName.
    DeallocateCommand.EventRaised(TaskDeallocated(input.taskId, row(input.taskId).assignedUserName, input.whoDidIt))

  def suspend(input: SuspendCommand.Input, pre: SuspendCommand.Pre) = {
    val t = row(input.taskId)
    SuspendCommand.EventRaised(TaskSuspended(t.fqFlowName, t.flowEntry_oid, t.taskName, t._id))
  }

  def resume(input: ResumeCommand.Input, pre: ResumeCommand.Pre) = {
    val t = row(input.taskId)
    ResumeCommand.EventRaised(TaskResumed(t.fqFlowName, t.flowEntry_oid, t.taskName, t._id))
  }

  /** The user takes the next task of that name that waits for one. */
  def pull(input: PullCommand.Input, pre: PullCommand.Pre) = {
    // Throws if no task with that flow and task name is waiting to be pulled.
    val t = domainRef.task.nextToPull(input.fqFlowName, input.taskName).get
    // The pulling user is also recorded as the one who did it. Unlike the other methods, this one
    // returns a pair: the event and an Output holding the pulled task's id.
    PullCommand.EventRaised(TaskAllocated(t._id, input.userName, Some(input.userName))) -> PullCommand.Output(t._id)
  }

  def proceed(input: ProceedCommand.Input, pre: ProceedCommand.Pre) = {
    val t = row(input.taskId)
    ProceedCommand.EventRaised(TaskProceedRequested(t.fqFlowName, t.flowEntry_oid, t.taskName, t._id))
  }

  /**
   * A missing row or an inactive task leaves the Option empty, so EventRaised gets None instead of
   * the call throwing.
   */
  def cancelIfPossible(input: CancelIfPossibleCommand.Input, pre: CancelIfPossibleCommand.Pre) = CancelIfPossibleCommand.EventRaised(
    TaskEntryQuery.findById(input.taskId).filter(t => domainRef.task.isActive(t._id))
      .map(t => TaskCancelRequested(t.fqFlowName, t.flowEntry_oid, t.taskName, t._id, t._id, input.reason)))
}
