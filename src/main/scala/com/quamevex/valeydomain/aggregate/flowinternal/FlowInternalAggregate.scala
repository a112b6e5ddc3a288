package com.quamevex.valeydomain.aggregate.flowinternal

/** Runs each of the flow's own commands through the command pipeline. */
class FlowInternalAggregate {
  def createFlowNow(input: CreateFlowCommand.Input) = CreateFlowCommand.execute(input)
  def startFlowNow(input: StartFlowCommand.Input) = StartFlowCommand.execute(input)
  def endChildFlowNow(input: EndChildFlowCommand.Input) = EndChildFlowCommand.execute(input)
}
