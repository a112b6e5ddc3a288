/*
 * Defines the domain's module object and its lifecycle base. The object builds its Conf from the
 * module name and lazily fetches its lifecycle through Smile.grab on first access. The lifecycle's
 * final start and stop run the overridable hooks in mirror order, with the queue and server steps
 * run only in server mode.
 */
package com.quamevex.resourceconnectordomain

import com.iteration3.Smile
import com.iteration3.smile.{Conf, SmileModuleLifeCycle, SmileModuleObject}

trait ResourceConnectorDomainTrait extends SmileModuleObject {
  override
  val moduleName = "ResourceConnectorDomain"

  override
  lazy val conf
  = Conf(moduleName)

  override
  lazy val lifecycle: SmileModuleLifeCycle
  = Smile.grab[ResourceConnectorDomainLifeCycle]
}

class ResourceConnectorDomainLifeCycleTrait extends SmileModuleLifeCycle {
  /**
   * In server mode the order is startAllCommandQueues, then onStart, then onServerStart.
   */
  final
  def start(): Unit = {
    if (Smile.isServerMode) {
      startAllCommandQueues()
    }

    onStart()

    if (Smile.isServerMode) {
      onServerStart()
    }
  }

  /**
   * Mirror of start: onServerStop, then onStop, then stopAllCommandQueues.
   */
  final
  def stop(): Unit = {
    if (Smile.isServerMode) {
      onServerStop()
    }

    onStop()

    if (Smile.isServerMode) {
      stopAllCommandQueues()
    }
  }

  protected
  def onStart(): Unit = {}

  protected
  def onServerStart(): Unit = {}

  protected
  def onStop(): Unit = {}

  protected
  def onServerStop(): Unit = {}

  /**
   * command queues
   */
  def startAllCommandQueues(): Unit = {

  }

  def stopAllCommandQueues(): Unit = {

  }
}
