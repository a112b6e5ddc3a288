/*
 * Builds updates for flow-stalled documents and exposes only _id, created lazily through
 * fieldObjectId; the companion's apply uses all default arguments.
 */
package com.quamevex.valeymongo.flowstalled

import com.iteration3.smile.mongo.query.{Update, UpdateOptionsBuilder}

class FlowStalledUpdate(update: java.util.Map[String, Object] = new java.util.LinkedHashMap[String, Object](), options: UpdateOptionsBuilder = new UpdateOptionsBuilder(), ps: String = "") extends Update[FlowStalledCollectionTypes](update, options, ps) {
  lazy val _id = fieldObjectId("_id")
}

object FlowStalledUpdate {
  def apply() = new FlowStalledUpdate()
}
