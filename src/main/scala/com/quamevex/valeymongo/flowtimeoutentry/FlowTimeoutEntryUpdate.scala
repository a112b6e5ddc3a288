/*
 * Builds updates for flow-timeout-entry documents with _id as the only field, made lazily through
 * fieldObjectId; apply builds one from all default arguments.
 */
package com.quamevex.valeymongo.flowtimeoutentry

import com.iteration3.smile.mongo.query.{Update, UpdateOptionsBuilder}

class FlowTimeoutEntryUpdate(update: java.util.Map[String, Object] = new java.util.LinkedHashMap[String, Object](), options: UpdateOptionsBuilder = new UpdateOptionsBuilder(), ps: String = "") extends Update[FlowTimeoutEntryCollectionTypes](update, options, ps) {
  lazy val _id = fieldObjectId("_id")
}

object FlowTimeoutEntryUpdate {
  def apply() = new FlowTimeoutEntryUpdate()
}
