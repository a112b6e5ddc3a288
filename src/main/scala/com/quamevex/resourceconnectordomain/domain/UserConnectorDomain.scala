/*
 * Contract for checking whether a password matches the given user name.
 */
package com.quamevex.resourceconnectordomain.domain

trait UserConnectorDomain {
  def passwordMatch(userName: String, password: String): Boolean
}
