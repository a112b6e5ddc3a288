/*
 * Builds update documents for the "condition" collection; only _id is exposed as a field, and each
 * instance starts with its own empty update map and options.
 */
package com.quamevex.valeymongo.condition

import com.iteration3.smile.mongo.query.{Update, UpdateOptionsBuilder}

class ConditionUpdate(update: java.util.Map[String, Object] = new java.util.LinkedHashMap[String, Object](), options: UpdateOptionsBuilder = new UpdateOptionsBuilder(), ps: String = "") extends Update[ConditionCollectionTypes](update, options, ps) {
  lazy val _id = fieldObjectId("_id")
}

object ConditionUpdate {
  def apply() = new ConditionUpdate()
}
