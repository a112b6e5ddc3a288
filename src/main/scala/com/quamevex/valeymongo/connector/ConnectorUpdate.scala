/*
 * Builds update documents for the "connector" collection; only _id is exposed as a field, each
 * instance starting from its own empty update map and options.
 */
package com.quamevex.valeymongo.connector

import com.iteration3.smile.mongo.query.{Update, UpdateOptionsBuilder}

class ConnectorUpdate(update: java.util.Map[String, Object] = new java.util.LinkedHashMap[String, Object](), options: UpdateOptionsBuilder = new UpdateOptionsBuilder(), ps: String = "") extends Update[ConnectorCollectionTypes](update, options, ps) {
  lazy val _id = fieldObjectId("_id")
}

object ConnectorUpdate {
  def apply() = new ConnectorUpdate()
}
