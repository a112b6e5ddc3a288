/*
 * Builds update documents for the "deallocate-entry" collection; only _id is exposed, and each
 * instance gets its own empty update map and options builder.
 */
package com.quamevex.valeymongo.deallocateentry

import com.iteration3.smile.mongo.query.{Update, UpdateOptionsBuilder}

class DeallocateEntryUpdate(update: java.util.Map[String, Object] = new java.util.LinkedHashMap[String, Object](), options: UpdateOptionsBuilder = new UpdateOptionsBuilder(), ps: String = "") extends Update[DeallocateEntryCollectionTypes](update, options, ps) {
  lazy val _id = fieldObjectId("_id")
}

object DeallocateEntryUpdate {
  def apply() = new DeallocateEntryUpdate()
}
