// Stand-in for the outside framework's module contract: a module's name, settings and lifecycle.
package com.iteration3.smile

trait SmileModuleObject {
  def moduleName: String
  def conf: Conf
  def lifecycle: SmileModuleLifeCycle
}

trait SmileModuleLifeCycle {
  def start(): Unit
  def stop(): Unit
}
