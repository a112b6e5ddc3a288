package com.quamevex.valeymongo

import com.iteration3._
import com.iteration3.smile.{Conf, SmileModuleLifeCycle, SmileModuleObject}

class ValeyMongoLifeCycleTrait extends SmileModuleLifeCycle { self =>

  /**
   * Start runs onStart before onServerStart, and stop runs onServerStop before onStop, so the
   * server-mode work happens inside the general work.
   */
  final override def start(): Unit = {
    onStart()

    if (Smile.isServerMode) {
      onServerStart()
    }
  }

  final override def stop(): Unit = {
    if (Smile.isServerMode) {
      onServerStop()
    }

    onStop()
  }

  /**
   * Things to do when the module is started
   */
  protected def onStart(): Unit = {}

  /**
   * Things to do when the module is started in server mode, after onStart
   */
  protected def onServerStart(): Unit = {}

  /**
   * Things to do when the module is stopped
   */
  protected def onStop(): Unit = {}

  /**
   * Things to do when the module is stopped in server mode, before onStop
   */
  protected def onServerStop(): Unit = {}
}

trait ValeyMongoTrait extends SmileModuleObject {
  val moduleName = "ValeyMongo"

  /**
   * Lazy, so the settings and the lifecycle are looked up on first access.
   */
  lazy val conf = Conf(moduleName)
  lazy val lifecycle: SmileModuleLifeCycle = Smile.grab[ValeyMongoLifeCycle]
}
