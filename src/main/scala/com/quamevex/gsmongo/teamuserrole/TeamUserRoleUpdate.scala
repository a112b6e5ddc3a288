/*
 * Builds update documents for team-user-role on the smile Update base, with one lazily created
 * accessor per key. maxTaskSize uses fieldInt. By default the update map is empty and the options
 * builder is new.
 */
package com.quamevex.gsmongo.teamuserrole

import com.iteration3.smile.mongo.query.{Update, UpdateOptionsBuilder}

class TeamUserRoleUpdate(update: java.util.Map[String, Object] = new java.util.LinkedHashMap[String, Object](), options: UpdateOptionsBuilder = new UpdateOptionsBuilder(), ps: String = "") extends Update[TeamUserRoleCollectionTypes](update, options, ps) {
  lazy val _id = fieldObjectId("_id")
  lazy val teamCode = fieldString("teamCode")
  lazy val userName = fieldString("userName")
  lazy val role = fieldString("role")
  lazy val maxTaskSize = fieldInt("maxTaskSize")
}

object TeamUserRoleUpdate {
  def apply() = new TeamUserRoleUpdate()
}
