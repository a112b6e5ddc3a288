package com.quamevex.valeydomain.commandset

import com.quamevex.valeydomain.aggregate.{task => agg}

/**
 * The task commands that stand in aggregate.task, under the names the command-set callers use:
 * one command each, with the QMessage those callers queue. Cancel is the task's RequestToCancel.
 */
package object task {
  val AddCommentCommand: agg.AddCommentCommand.type = agg.AddCommentCommand
  val CancelCommand: agg.RequestToCancelCommand.type = agg.RequestToCancelCommand
  val CancelIfPossibleCommand: agg.CancelIfPossibleCommand.type = agg.CancelIfPossibleCommand
  val ChangePriorityCommand: agg.ChangePriorityCommand.type = agg.ChangePriorityCommand
  val ForceCompleteCommand: agg.ForceCompleteCommand.type = agg.ForceCompleteCommand
  val RecheckCommand: agg.RecheckCommand.type = agg.RecheckCommand
  val RescueCommand: agg.RescueCommand.type = agg.RescueCommand
  val RetryCommand: agg.RetryCommand.type = agg.RetryCommand
  val SaveAndCompleteCommand: agg.SaveAndCompleteCommand.type = agg.SaveAndCompleteCommand
  val SaveCommand: agg.SaveCommand.type = agg.SaveCommand
  val StartCommand: agg.StartCommand.type = agg.StartCommand
}
