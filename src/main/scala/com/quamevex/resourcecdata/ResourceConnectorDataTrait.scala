/*
 * Declares the module's name, its lazily built configuration and lifecycle, and a lifecycle base
 * class. The base class runs overridable hooks on start and stop, and adds server-only hooks when
 * Smile is in server mode.
 */
package com.quamevex.resourcecdata 

import com.iteration3._
import com.iteration3.smile._

trait ResourceConnectorDataTrait extends SmileModuleObject {
  val moduleName = "ResourceConnectorData"

  lazy val conf = Conf(moduleName)

  lazy val lifecycle: SmileModuleLifeCycle = Smile.grab[ResourceConnectorDataLifeCycle]()
}

class ResourceConnectorDataLifeCycleTrait extends SmileModuleLifeCycle {

  def start() {
    onStart()
    if ( Smile.isServerMode ) {
      onServerStart()
    }
  }

  /**
   * Stop runs in the reverse order of start, so the server hook runs before the general one.
   */
  def stop() {
    if (Smile.isServerMode) {
      onServerStop()
    }
    onStop()    
  }

  protected def onStart() {}
  protected def onServerStart() {}  
  protected def onStop() {}
  protected def onServerStop() {}    
}
