/*
 * Guice module with an empty configure that subclasses extend with bindings.
 */
package com.quamevex.resourceconnector

import com.google.inject._

class AbstractResourceConnectorBinder extends AbstractModule {
	def configure(): Unit = {}
}
