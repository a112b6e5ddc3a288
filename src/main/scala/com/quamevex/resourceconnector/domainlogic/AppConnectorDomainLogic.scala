/*
 * Contract for looking up which roles a user holds in each app.
 */
package com.quamevex.resourceconnector.domainlogic

import com.quamevex.resourcecdata.data.AppRoleForUser

trait AppConnectorDomainLogic {

  def getAppRoleListForUser(userName:String):List[AppRoleForUser]
  /**
   * Keeps only the user's roles for this appId, giving an empty list if none match.
   */
  def getAppRoles(appId:String, userName:String):List[String] = {
    getAppRoleListForUser(userName).filter(_.appId == appId).map ( _.role)
  }
}
