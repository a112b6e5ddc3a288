/*
 * Builds update documents for the "deferred-entry" collection; _id is the only field exposed, and
 * each instance starts with its own empty map and options.
 */
package com.quamevex.valeymongo.deferredentry

import com.iteration3.smile.mongo.query.{Update, UpdateOptionsBuilder}

class DeferredEntryUpdate(update: java.util.Map[String, Object] = new java.util.LinkedHashMap[String, Object](), options: UpdateOptionsBuilder = new UpdateOptionsBuilder(), ps: String = "") extends Update[DeferredEntryCollectionTypes](update, options, ps) {
  lazy val _id = fieldObjectId("_id")
}

object DeferredEntryUpdate {
  def apply() = new DeferredEntryUpdate()
}
