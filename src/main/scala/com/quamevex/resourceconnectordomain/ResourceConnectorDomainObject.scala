/*
 * Singleton module object for the domain, taking every member from ResourceConnectorDomainTrait.
 */
package com.quamevex.resourceconnectordomain

object ResourceConnectorDomainObject extends ResourceConnectorDomainTrait {

}
