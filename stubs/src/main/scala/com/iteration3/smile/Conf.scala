// Stand-in for the outside framework's module settings: the module's section of the
// application's Typesafe Config settings (application.conf, overridable by system properties).
package com.iteration3.smile

import com.typesafe.config.ConfigFactory

class Conf(moduleName: String) {
  private def config = ConfigFactory.load()
  private def path(key: String) = moduleName + "." + key

  def getStringMust(key: String): String = config.getString(path(key))
  def getIntMust(key: String): Int = config.getInt(path(key))
  def getInt(key: String): Option[Int] = if (config.hasPath(path(key))) Some(config.getInt(path(key))) else None
}

object Conf {
  def apply(moduleName: String): Conf = new Conf(moduleName)
}
