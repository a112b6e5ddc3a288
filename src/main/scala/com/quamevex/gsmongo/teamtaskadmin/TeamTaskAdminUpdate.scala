/*
 * Builds update documents for team-task-admin on the smile Update base, with one lazily created
 * accessor per stored key. By default the update map is empty and the options builder is new.
 */
package com.quamevex.gsmongo.teamtaskadmin

import com.iteration3.smile.mongo.query.{Update, UpdateOptionsBuilder}

class TeamTaskAdminUpdate(update: java.util.Map[String, Object] = new java.util.LinkedHashMap[String, Object](), options: UpdateOptionsBuilder = new UpdateOptionsBuilder(), ps: String = "") extends Update[TeamTaskAdminCollectionTypes](update, options, ps) {
  lazy val _id = fieldObjectId("_id")
  lazy val teamCode = fieldString("teamCode")
  lazy val fqTaskName = fieldString("fqTaskName")
  lazy val taskName = fieldString("taskName")
  lazy val userName = fieldString("userName")
}

object TeamTaskAdminUpdate {
  def apply() = new TeamTaskAdminUpdate()
}
