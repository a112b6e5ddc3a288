/*
 * Builds the events the internal flow commands raise: createFlow copies seven input fields into
 * FlowCreated, and the other two wrap only the flow id.
 */
package com.quamevex.valeydomain.aggregate.flowinternal

import com.quamevex.valeystream.stream.{ChildFlowEnded, FlowCreated, FlowStarted}

/** What the flow's own commands raise once their checks have passed. */
class FlowInternalAggregateCode(domainRef: DomainRef) {

  def createFlow(input: CreateFlowCommand.Input, pre: CreateFlowCommand.Pre) = CreateFlowCommand.EventRaised(
    FlowCreated(input.flowId, input.fqFlowName, input.netName, input.priority, input.initDocument, input.teamCode, input.parentTaskId))

  /**
   * Unlike the two defs, this is a val built from a function of the input alone, without a Pre.
   */
  val startFlow = StartFlowCommand { input => StartFlowCommand.EventRaised(FlowStarted(input.flowId)) }

  def endChildFlow(input: EndChildFlowCommand.Input, pre: EndChildFlowCommand.Pre) =
    EndChildFlowCommand.EventRaised(ChildFlowEnded(input.flowId))
}
