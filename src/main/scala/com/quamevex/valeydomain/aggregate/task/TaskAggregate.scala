/*
 * Offers one method per task command, each passing its input straight to that command's execute,
 * or to executeIfPossible for completeIfPossible. The overloads that take a taskId and other plain
 * values wrap them into the command's Input first, so both forms run the same checks and raise the
 * same events. The class holds no fields of its own.
 */
package com.quamevex.valeydomain.aggregate.task

import com.iteration3.smile.ObjectId

/** Runs each task command through the command pipeline; the actors also call it with bare values. */
class TaskAggregate {
  def requestToCancel(input: RequestToCancelCommand.Input) = RequestToCancelCommand.execute(input)
  def start(input: StartCommand.Input) = StartCommand.execute(input)
  /**
   * Same as start(input) with Input(taskId).
   */
  def start(taskId: ObjectId) = StartCommand.execute(StartCommand.Input(taskId))
  def complete(input: CompleteCommand.Input) = CompleteCommand.execute(input)
  def complete(taskId: ObjectId) = CompleteCommand.execute(CompleteCommand.Input(taskId))
  /**
   * Takes the same Input as complete but calls executeIfPossible instead of execute.
   */
  def completeIfPossible(input: CompleteCommand.Input) = CompleteCommand.executeIfPossible(input)
  def addComment(input: AddCommentCommand.Input) = AddCommentCommand.execute(input)
  def forceComplete(input: ForceCompleteCommand.Input) = ForceCompleteCommand.execute(input)
  def save(input: SaveCommand.Input) = SaveCommand.execute(input)
  /**
   * Builds SaveCommand.Input from the id and the output string.
   */
  def save(taskId: ObjectId, outputJson: String) = SaveCommand.execute(SaveCommand.Input(taskId, outputJson))
  def saveAndComplete(input: SaveAndCompleteCommand.Input) = SaveAndCompleteCommand.execute(input)
  def changePriority(input: ChangePriorityCommand.Input) = ChangePriorityCommand.execute(input)
  /**
   * Builds ChangePriorityCommand.Input from the id and the new priority.
   */
  def changePriority(taskId: ObjectId, priority: Int) = ChangePriorityCommand.execute(ChangePriorityCommand.Input(taskId, priority))
  def rescue(input: RescueCommand.Input) = RescueCommand.execute(input)
  def retry(input: RetryCommand.Input) = RetryCommand.execute(input)
  def recheck(input: RecheckCommand.Input) = RecheckCommand.execute(input)
  def assign(input: AssignCommand.Input) = AssignCommand.execute(input)
  def reassign(input: ReassignCommand.Input) = ReassignCommand.execute(input)
  def deallocate(input: DeallocateCommand.Input) = DeallocateCommand.execute(input)
  def suspend(input: SuspendCommand.Input) = SuspendCommand.execute(input)
  def resume(input: ResumeCommand.Input) = ResumeCommand.execute(input)
  def pull(input: PullCommand.Input) = PullCommand.execute(input)
  def proceed(input: ProceedCommand.Input) = ProceedCommand.execute(input)
  def cancelIfPossible(input: CancelIfPossibleCommand.Input) = CancelIfPossibleCommand.execute(input)
}
