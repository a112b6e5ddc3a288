package com.quamevex.valeydomain.commandset.task

import com.iteration3.Smile
import com.iteration3.smile.Id
import com.quamevex.valeydomain.aggregate.task.TaskAggregate

/**
 * The task commands for the command-set callers. It is the TaskAggregate, the same role one API
 * generation later, with the forms those callers use and the domain logic ref of the commands
 * written for them.
 */
class TaskCommandSet extends TaskAggregate {
  def domainLogicRef = Smile.grab[DomainLogicRef]

  /** Runs the command only when its checks pass; a failure of the run itself is thrown. */
  def startIfPrePass(input: StartCommand.Input) = StartCommand.executeIfPossible(input).get
  def saveIfPrePass(input: SaveCommand.Input) = SaveCommand.executeIfPossible(input).get
  def addCommentIfPrePass(input: AddCommentCommand.Input) = AddCommentCommand.executeIfPossible(input).get
  def completeNow(taskId: Id) = complete(taskId)
}
