/*
 * Builds update documents for team-user-task on the smile Update base, with one lazily created
 * accessor per stored key. By default the update map is empty and the options builder is new.
 */
package com.quamevex.gsmongo.teamusertask

import com.iteration3.smile.mongo.query.{Update, UpdateOptionsBuilder}

class TeamUserTaskUpdate(update: java.util.Map[String, Object] = new java.util.LinkedHashMap[String, Object](), options: UpdateOptionsBuilder = new UpdateOptionsBuilder(), ps: String = "") extends Update[TeamUserTaskCollectionTypes](update, options, ps) {
  lazy val _id = fieldObjectId("_id")
  lazy val teamCode = fieldString("teamCode")
  lazy val taskName = fieldString("taskName")
  lazy val fqTaskName = fieldString("fqTaskName")
  lazy val userName = fieldString("userName")
}

object TeamUserTaskUpdate {
  def apply() = new TeamUserTaskUpdate()
}
