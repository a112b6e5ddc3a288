/*
 * Builds update documents for the team collection on the smile Update base. There is one lazily
 * created accessor per key, and the two list fields use fieldStringList. By default the update map
 * is empty and the options builder is new.
 */
package com.quamevex.gsmongo.team

import com.iteration3.smile.mongo.query.{Update, UpdateOptionsBuilder}

class TeamUpdate(update: java.util.Map[String, Object] = new java.util.LinkedHashMap[String, Object](), options: UpdateOptionsBuilder = new UpdateOptionsBuilder(), ps: String = "") extends Update[TeamCollectionTypes](update, options, ps) {
  lazy val _id = fieldObjectId("_id")
  lazy val teamCode = fieldString("teamCode")
  lazy val flow = fieldString("flow")
  lazy val parentTeamCode = fieldString("parentTeamCode")
  lazy val netNameList = fieldStringList("netNameList")
  lazy val taskNameList = fieldStringList("taskNameList")
}

object TeamUpdate {
  def apply() = new TeamUpdate()
}
