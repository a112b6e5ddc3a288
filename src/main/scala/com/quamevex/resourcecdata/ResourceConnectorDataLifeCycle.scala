/*
 * The concrete lifecycle class that the module trait obtains through Smile.grab; it uses the
 * inherited start and stop hooks as they are.
 */
package com.quamevex.resourcecdata 

class ResourceConnectorDataLifeCycle extends ResourceConnectorDataLifeCycleTrait
