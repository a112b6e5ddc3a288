/*
 * Guice module for this domain; its configure registers no bindings.
 */
package com.quamevex.resourceconnectordomain

import com.google.inject.AbstractModule

class AbstractResourceConnectorDomainBinder extends AbstractModule {
  def configure()
  : Unit = {}
}
