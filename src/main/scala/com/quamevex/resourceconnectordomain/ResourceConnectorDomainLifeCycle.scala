/*
 * Lifecycle whose server-mode start and stop hooks start and stop all the domain's command queues.
 */
package com.quamevex.resourceconnectordomain

class ResourceConnectorDomainLifeCycle extends ResourceConnectorDomainLifeCycleTrait {

  override
  def onServerStart(): Unit = {
    startAllCommandQueues()
  }

  override
  def onServerStop(): Unit = {
    stopAllCommandQueues()
  }
}
