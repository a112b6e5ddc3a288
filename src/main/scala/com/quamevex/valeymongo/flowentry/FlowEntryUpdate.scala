/*
 * Builds typed updates for flow-entry documents. Each lazy field is made on first use by the
 * Update helper that matches its type, keyed by its document name, and the companion's apply
 * builds one with all default arguments.
 */
package com.quamevex.valeymongo.flowentry

import com.iteration3.smile.mongo.query.{Update, UpdateOptionsBuilder}
import com.quamevex.valeydata.enums.FlowState

class FlowEntryUpdate(update: java.util.Map[String, Object] = new java.util.LinkedHashMap[String, Object](), options: UpdateOptionsBuilder = new UpdateOptionsBuilder(), ps: String = "") extends Update[FlowEntryCollectionTypes](update, options, ps) {
  lazy val _id = fieldObjectId("_id")
  /**
   * Tied to the FlowState enumeration through fieldEnum.
   */
  lazy val state = fieldEnum("state", FlowState)
  lazy val priority = fieldInt("priority")
  lazy val data = fieldBasicDBObject("data")
  lazy val cancelSourceId = fieldObjectId("cancelSourceId")
  lazy val cancelReason = fieldString("cancelReason")
}

object FlowEntryUpdate {
  def apply() = new FlowEntryUpdate()
}
