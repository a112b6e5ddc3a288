/*
 * Exposes one method per flow command, each handing its input to that command's execute and
 * returning what it returns. rescue alone chains two steps: the reset through
 * FlowInternalCommandSet.resetAllNow runs inside flatMap on RescueCommand's result, so it follows
 * that step, and its own result is dropped in favour of the rescue output. Method names match the
 * commands except recreateNow, which runs RecreateCommand.
 */
package com.quamevex.valeydomain.aggregate.flow

import com.iteration3.Smile
import com.quamevex.valeydomain.commandset.flowinternal.FlowInternalCommandSet

/** Runs each flow command through the command pipeline. */
class FlowAggregate {
  def requestToCancel(input: RequestToCancelCommand.Input) = RequestToCancelCommand.execute(input)
  def requestToCreate(input: RequestToCreateCommand.Input) = RequestToCreateCommand.execute(input)
  def recreateNow(input: RecreateCommand.Input) = RecreateCommand.execute(input)
  def changePriority(input: ChangePriorityCommand.Input) = ChangePriorityCommand.execute(input)
  def addComment(input: AddCommentCommand.Input) = AddCommentCommand.execute(input)
  def forceComplete(input: ForceCompleteCommand.Input) = ForceCompleteCommand.execute(input)
  def recheck(input: RecheckCommand.Input) = RecheckCommand.execute(input)
  def canCreateDocument(input: CanCreateDocumentCommand.Input) = CanCreateDocumentCommand.execute(input)
  def cancelIfPossible(input: CancelIfPossibleCommand.Input) = CancelIfPossibleCommand.execute(input)
  /** A flow rescued from its failed tasks starts over: ResetAll resets it and its tasks. */
  def rescue(input: RescueCommand.Input) = RescueCommand.execute(input).flatMap(output =>
    Smile.grab[FlowInternalCommandSet].resetAllNow(input.flowId).map(_ => output))
  def fireConnectorIfPossible(input: FireConnectorIfPossibleCommand.Input) = FireConnectorIfPossibleCommand.execute(input)
}
