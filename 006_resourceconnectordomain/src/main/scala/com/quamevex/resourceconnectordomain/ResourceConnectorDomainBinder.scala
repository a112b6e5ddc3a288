package com.quamevex.resourceconnectordomain

class ResourceConnectorDomainBinder extends AbstractResourceConnectorDomainBinder {
  override
  def configure(): Unit = {
    // Calls the base first so any bindings it declares still apply.
    super.configure()
  }
}
