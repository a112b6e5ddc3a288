/*
 * Contract for checking whether a user exists and whether they are active.
 */
package com.quamevex.resourceconnector.domainlogic

trait UserConnectorDomainLogic {
  def userExists(userName:String):Boolean
  def isUserActive(userName:String):Boolean
}
