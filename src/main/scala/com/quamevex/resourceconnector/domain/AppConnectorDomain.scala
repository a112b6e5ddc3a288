/*
 * Declares an abstract per-user app-role lookup, and gets a user's role names for one app by
 * filtering that lookup on app id.
 */
package com.quamevex.resourceconnector.domain

import com.quamevex.resourcecdata.data.AppRoleForUser

trait AppConnectorDomain {
  def getAppRoleListForUser(userName: String): List[AppRoleForUser]
  /* ===================
      Instance methods
     =================== */
  def getAppRoles(appId: String, userName: String): List[String] = {
    getAppRoleListForUser(userName)
      .filter(_.appId == appId)
      .map(_.role)
  }
}
