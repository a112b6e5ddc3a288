package com.quamevex.valeydomain.aggregate.flow

/** Runs each flow command through the command pipeline. */
class FlowAggregate {
  def requestToCancel(input: RequestToCancelCommand.Input) = RequestToCancelCommand.execute(input)
  def requestToCreate(input: RequestToCreateCommand.Input) = RequestToCreateCommand.execute(input)
  def recreateNow(input: RecreateCommand.Input) = RecreateCommand.execute(input)
}
