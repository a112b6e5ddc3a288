/*
 * Singleton module object that gets its name, configuration and lifecycle from
 * ResourceConnectorTrait.
 */
package com.quamevex.resourceconnector

object ResourceConnectorObject extends ResourceConnectorTrait
