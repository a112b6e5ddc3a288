/*
 * The singleton module, which takes its name, configuration and lifecycle unchanged from
 * ResourceConnectorDataTrait.
 */
package com.quamevex.resourcecdata 

object ResourceConnectorDataObject extends ResourceConnectorDataTrait {
  
}
