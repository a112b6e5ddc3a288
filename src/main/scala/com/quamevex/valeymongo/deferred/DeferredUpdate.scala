/*
 * Holds an update document for the deferred collection, exposing the same five field keys as
 * DeferredQuery; by default it starts from an empty insertion-ordered map and fresh update
 * options.
 */
package com.quamevex.valeymongo.deferred

import java.util.LinkedHashMap

import com.iteration3.smile.mongo.query.Update
import com.iteration3.smile.mongo.query.UpdateOptionsBuilder

class DeferredUpdate(
  update: java.util.Map[String, Object] = new LinkedHashMap[String, Object](),
  options: UpdateOptionsBuilder = new UpdateOptionsBuilder,
  ps: String = ""
) extends Update[DeferredCollectionTypes](
  update,
  options,
  ps
) {

  /**
   * Lazy, like the query fields, so unused handles are never built.
   */
  lazy val _id = fieldObjectId("_id")

  lazy val taskId = fieldObjectId("taskId")

  lazy val fqTaskName = fieldString("fqTaskName")

  lazy val checkAgain = fieldJBoolean("checkAgain")

  lazy val timestamp = fieldDateTime("timestamp")

}

object DeferredUpdate {
  def apply() = new DeferredUpdate()
}
