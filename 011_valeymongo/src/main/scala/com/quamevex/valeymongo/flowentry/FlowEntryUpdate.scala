package com.quamevex.valeymongo.flowentry

import com.iteration3.smile.mongo.query.{Update, UpdateOptionsBuilder}
import com.quamevex.valeydata.enums.FlowState

class FlowEntryUpdate(update: java.util.Map[String, Object] = new java.util.LinkedHashMap[String, Object](), options: UpdateOptionsBuilder = new UpdateOptionsBuilder(), ps: String = "") extends Update[FlowEntryCollectionTypes](update, options, ps) {
  lazy val _id = fieldObjectId("_id")
  lazy val state = fieldEnum("state", FlowState)
}

object FlowEntryUpdate {
  def apply() = new FlowEntryUpdate()
}
