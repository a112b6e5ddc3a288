/*
 * Contract for listing the role names a user holds in an application.
 */
package com.quamevex.resourceconnectordomain.domain

trait AppConnectorDomain {
  def getAppRoles(appId: String, userName: String): List[String]
}
