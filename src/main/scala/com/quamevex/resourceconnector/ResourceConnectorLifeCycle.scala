/*
 * Lifecycle whose server start and stop hooks start and stop all command queues.
 */
package com.quamevex.resourceconnector

class ResourceConnectorLifeCycle extends ResourceConnectorLifeCycleTrait {
  override def onServerStart(): Unit = {
    startAllCommandQueues()
  }

  override def onServerStop(): Unit = {
    stopAllCommandQueues()
  }

}
