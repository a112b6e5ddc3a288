/*
 * Module members plus a lifecycle base whose start and stop wrap overridable hooks, with queue and
 * server steps run only in server mode.
 */
package com.quamevex.resourceconnector

import com.iteration3.Smile
import com.iteration3.smile
import com.iteration3.smile.SmileModuleLifeCycle
import com.iteration3.smile.SmileModuleObject

trait ResourceConnectorTrait extends SmileModuleObject {
  val moduleName = "ResourceConnector"
  /**
   * Lazy, so configuration is read by module name on first use.
   */
  lazy val conf = smile.Conf(moduleName)
  lazy val lifecycle: SmileModuleLifeCycle = Smile.grab[ResourceConnectorLifeCycle]
}

class ResourceConnectorLifeCycleTrait extends SmileModuleLifeCycle {
  /**
   * Queues start before any hook runs, so hooks can rely on them.
   */
  def start() {
    if (Smile.isServerMode) startAllCommandQueues()

    onStart()

    if (Smile.isServerMode) onServerStart()
  }

  /**
   * Runs the steps in reverse of start: server hook, general hook, then queues.
   */
  def stop() {
    if (Smile.isServerMode) onServerStop()

    onStop()

    if (Smile.isServerMode) stopAllCommandQueues()
  }

  // Overrides for custom lifecycle
  protected def onStart(): Unit = {}

  protected def onServerStart(): Unit = {}

  protected def onStop(): Unit = {}

  protected def onServerStop(): Unit = {}

  def startAllCommandQueues(): Unit = {}

  def stopAllCommandQueues(): Unit = {}

}
