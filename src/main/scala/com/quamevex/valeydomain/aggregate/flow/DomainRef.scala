package com.quamevex.valeydomain.aggregate.flow

import com.quamevex.valeydomain.domainlogic.FlowDomainLogic

/** The rules the flow commands check; flow and flowDomain are the same rule set. */
class DomainRef {
  val flow = new FlowDomainLogic
  def flowDomain: FlowDomainLogic = flow
}
