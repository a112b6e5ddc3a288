/*
 * Describes changes to backlog-event-entry documents. Its three fields mirror those of
 * BacklogEventEntryQuery, and the update map, options builder and ps string pass unchanged to the
 * Update base class.
 */
package com.quamevex.valeymongo.backlogevententry

import com.iteration3.smile.mongo._
import com.iteration3.smile.mongo.query._

class BacklogEventEntryUpdate(
  update: java.util.Map[String, Object] = new java.util.LinkedHashMap[String, Object](),
  options: UpdateOptionsBuilder = new UpdateOptionsBuilder(),
  ps: String = ""
) extends Update[BacklogEventEntryCollectionTypes](update, options, ps) {

  lazy val _id = fieldObjectId("_id")
  lazy val etype = fieldString("etype")
  lazy val payload = fieldBasicDBObject("payload")
}

object BacklogEventEntryUpdate {

  def apply() = new BacklogEventEntryUpdate()
}
