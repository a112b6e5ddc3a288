/*
 * Guice module that binds each domain-logic trait to its implementation class, so injecting the
 * trait yields the matching Impl.
 */
package com.quamevex.resourceconnector

import com.quamevex.resourceconnector.domainlogic._

class ResourceConnectorBinder extends AbstractResourceConnectorBinder {
  override def configure(): Unit = {
    // Keeps any bindings the base module registers before adding these.
    super.configure()
    bind(classOf[FlowConnectorDomainLogic]).to(classOf[FlowConnectorDomainLogicImpl])
    bind(classOf[UserConnectorDomainLogic]).to(classOf[UserConnectorDomainLogicImpl])
    bind(classOf[AppConnectorDomainLogic]).to(classOf[AppConnectorDomainLogicImpl])
  }

}
