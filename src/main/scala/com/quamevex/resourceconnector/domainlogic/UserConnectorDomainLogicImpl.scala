package com.quamevex.resourceconnector.domainlogic

import com.quamevex.gsmongo.user.UserQuery
import com.quamevex.resourceconnectordomain.domain.UserConnectorDomain

/**
 * Users come from user, which holds a SHA-256 digest of each password, never the password.
 */
class UserConnectorDomainLogicImpl extends UserConnectorDomainLogic with UserConnectorDomain {

  def userExists(userName: String): Boolean = UserQuery().userName.is(userName).exists

  def isUserActive(userName: String): Boolean = UserQuery().userName.is(userName).active.is(true).exists

  def passwordMatch(userName: String, password: String): Boolean =
    UserQuery().userName.is(userName).passwordHash.is(UserConnectorDomainLogicImpl.digest(password)).exists
}

object UserConnectorDomainLogicImpl {
  /** The stored form of a password: its SHA-256 digest in lower-case hex. */
  def digest(password: String): String =
    java.security.MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8")).map("%02x".format(_)).mkString
}
