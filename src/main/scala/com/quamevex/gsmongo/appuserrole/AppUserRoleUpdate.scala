/*
 * Builds update documents for app-user-role on the smile Update base. There is one lazily created
 * accessor per stored key, and by default the update map is empty and the options builder is new.
 */
package com.quamevex.gsmongo.appuserrole

import com.iteration3.smile.mongo.query.{Update, UpdateOptionsBuilder}

class AppUserRoleUpdate(update: java.util.Map[String, Object] = new java.util.LinkedHashMap[String, Object](), options: UpdateOptionsBuilder = new UpdateOptionsBuilder(), ps: String = "") extends Update[AppUserRoleCollectionTypes](update, options, ps) {
  lazy val _id = fieldObjectId("_id")
  lazy val appId = fieldString("appId")
  lazy val userName = fieldString("userName")
  lazy val role = fieldString("role")
}

object AppUserRoleUpdate {
  def apply() = new AppUserRoleUpdate()
}
