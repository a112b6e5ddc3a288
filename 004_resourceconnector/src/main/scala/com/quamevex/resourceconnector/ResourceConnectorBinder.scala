package com.quamevex.resourceconnector

class ResourceConnectorBinder extends AbstractResourceConnectorBinder {
  override def configure(): Unit = {
    // Calling super keeps whatever the base binder configures ahead of any additions.
    super.configure()
  }

}
