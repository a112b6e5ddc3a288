/*
 * Maps each of three connector domain interfaces, for flows, users and apps, to its logic
 * implementation class, adding these bindings in configure after the base binder's own.
 */
package com.quamevex.resourceconnectordomain

import com.quamevex.resourceconnector.domainlogic.{AppConnectorDomainLogicImpl, FlowConnectorDomainLogicImpl, UserConnectorDomainLogicImpl}
import com.quamevex.resourceconnectordomain.domain.{AppConnectorDomain, FlowConnectorDomain, UserConnectorDomain}

class ResourceConnectorDomainBinder extends AbstractResourceConnectorDomainBinder {
  override
  def configure(): Unit = {
    // Calls the base first so any bindings it declares still apply.
    super.configure()
    // Each bind names an interface type and its single implementing class.
    bind(classOf[FlowConnectorDomain]).to(classOf[FlowConnectorDomainLogicImpl])
    bind(classOf[UserConnectorDomain]).to(classOf[UserConnectorDomainLogicImpl])
    bind(classOf[AppConnectorDomain]).to(classOf[AppConnectorDomainLogicImpl])
  }
}
