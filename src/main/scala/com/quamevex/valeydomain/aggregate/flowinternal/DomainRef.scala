package com.quamevex.valeydomain.aggregate.flowinternal

import com.quamevex.valeydomain.domainlogic.FlowDomainLogic

/** The rules the flow's own commands check. */
class DomainRef {
  val flowDomain = new FlowDomainLogic
}
