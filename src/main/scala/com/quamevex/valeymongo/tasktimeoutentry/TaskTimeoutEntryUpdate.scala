/*
 * Builds update documents for task-timeout-entry rows; _id is the only field it can set, under the
 * same key the row writes.
 */
package com.quamevex.valeymongo.tasktimeoutentry

import com.iteration3.smile.mongo.query.{Update, UpdateOptionsBuilder}

class TaskTimeoutEntryUpdate(update: java.util.Map[String, Object] = new java.util.LinkedHashMap[String, Object](), options: UpdateOptionsBuilder = new UpdateOptionsBuilder(), ps: String = "") extends Update[TaskTimeoutEntryCollectionTypes](update, options, ps) {
  lazy val _id = fieldObjectId("_id")
}

object TaskTimeoutEntryUpdate {
  def apply() = new TaskTimeoutEntryUpdate()
}
