/*
 * Builds updates for task-stalled documents and exposes only _id, created lazily through
 * fieldObjectId; the companion's apply uses all default arguments.
 */
package com.quamevex.valeymongo.taskstalled

import com.iteration3.smile.mongo.query.{Update, UpdateOptionsBuilder}

class TaskStalledUpdate(update: java.util.Map[String, Object] = new java.util.LinkedHashMap[String, Object](), options: UpdateOptionsBuilder = new UpdateOptionsBuilder(), ps: String = "") extends Update[TaskStalledCollectionTypes](update, options, ps) {
  lazy val _id = fieldObjectId("_id")
}

object TaskStalledUpdate {
  def apply() = new TaskStalledUpdate()
}
