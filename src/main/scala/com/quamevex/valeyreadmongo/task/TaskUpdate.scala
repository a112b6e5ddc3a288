/*
 * Builds update documents for task-entry rows; its fields write the keys TaskRow reads, with
 * flow_oid going to flowEntry_oid.
 */
package com.quamevex.valeyreadmongo.task

import com.iteration3.smile.mongo.query.{Update, UpdateOptionsBuilder}

class TaskUpdate(update: java.util.Map[String, Object] = new java.util.LinkedHashMap[String, Object](), options: UpdateOptionsBuilder = new UpdateOptionsBuilder(), ps: String = "") extends Update[TaskCollectionTypes](update, options, ps) {
  lazy val _id = fieldObjectId("_id")
  lazy val flow_oid = fieldObjectId("flowEntry_oid")
}

object TaskUpdate {
  def apply() = new TaskUpdate()
}
