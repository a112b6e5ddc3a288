/*
 * Declares abstract checks for whether a named user exists and is active.
 */
package com.quamevex.resourceconnector.domain

trait UserConnectorDomain {
  /* ====================
      Abstract methods
     ==================== */
  def userExists(userName: String): Boolean
  def isUserActive(userName: String): Boolean
}
