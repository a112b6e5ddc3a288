package com.quamevex.valeydomain

import com.iteration3.Smile
import com.iteration3.smile.{Conf, SmileModuleLifeCycle, SmileModuleObject}
import com.quamevex.valeydomain.engine.ValeyEngine

/** The engine's module: in server mode its start starts the engine's actors and its stop stops them. */
object ValeyDomainObject extends SmileModuleObject {
  val moduleName = "ValeyDomain"
  lazy val conf = Conf(moduleName)
  lazy val lifecycle: SmileModuleLifeCycle = new SmileModuleLifeCycle {
    def start(): Unit = if (Smile.isServerMode) ValeyEngine.start()
    def stop(): Unit = if (Smile.isServerMode) ValeyEngine.stop()
  }
}
