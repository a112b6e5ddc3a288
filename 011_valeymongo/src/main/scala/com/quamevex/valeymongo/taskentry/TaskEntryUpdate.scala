package com.quamevex.valeymongo.taskentry

import com.iteration3.smile.mongo.query.{Update, UpdateOptionsBuilder}

class TaskEntryUpdate(update: java.util.Map[String, Object] = new java.util.LinkedHashMap[String, Object](), options: UpdateOptionsBuilder = new UpdateOptionsBuilder(), ps: String = "") extends Update[TaskEntryCollectionTypes](update, options, ps) {
  lazy val _id = fieldObjectId("_id")
}

object TaskEntryUpdate {
  def apply() = new TaskEntryUpdate()
}
