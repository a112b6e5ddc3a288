package com.quamevex.valeydomain.commandset.flowinternal

import com.iteration3.Smile
import com.iteration3.smile.Id

/** The flow's own commands of the command-set generation. */
class FlowInternalCommandSet {
  def domainLogicRef = Smile.grab[DomainLogicRef]

  def resetAllNow(flowId: Id) = ResetAllCommand.execute(ResetAllCommand.Input(flowId))
}
