/*
 * Answers which role a user holds in each app with one query on app-user-role rows for that user
 * name, mapping each row to an app id and role pair.
 */
package com.quamevex.resourceconnector.domainlogic

import com.quamevex.gsmongo.appuserrole.AppUserRoleQuery
import com.quamevex.resourcecdata.data.AppRoleForUser
import com.quamevex.resourceconnectordomain.domain.AppConnectorDomain

/**
 * A user's roles in each app come from app-user-role.
 */
class AppConnectorDomainLogicImpl extends AppConnectorDomainLogic with AppConnectorDomain {

  def getAppRoleListForUser(userName: String): List[AppRoleForUser] =
    AppUserRoleQuery().userName.is(userName).find.map(row => AppRoleForUser(row.appId, row.role))
}
