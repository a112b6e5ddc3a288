package com.quamevex.valeydomain.commandset.flowinternal

import com.quamevex.valeystream.stream.FlowReset

/** What the flow's own commands raise, from the flow's rows. */
class FlowInternalCommandSetCode(domainLogicRef: DomainLogicRef) {
  /** The flow starts over: it, the flows below it and all their tasks are reset. */
  val resetAll = ResetAllCommand { input =>
    val flows = domainLogicRef.flowsDown(input.flowId)
    ResetAllCommand.EventRaised(domainLogicRef.taskResets(flows.flatMap(f => domainLogicRef.tasksOf(f._id))), flows.map(f => FlowReset(f._id)))
  }
}
