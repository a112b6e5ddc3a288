/*
 * Builds update documents for the flow-tag collection by handing the map, options and ps to the
 * base Update and exposing one typed field handle per stored field.
 */
package com.quamevex.valeymongo.flowtag

import com.iteration3.smile.mongo.query._

class FlowTagUpdate (
    update: java.util.Map[String,AnyRef] = new java.util.LinkedHashMap[String,AnyRef](),
    options: UpdateOptionsBuilder = new UpdateOptionsBuilder(),
    ps: String = "")
    extends Update[FlowTagCollectionTypes](update, options, ps) {
    /**
     * Handles are lazy, so each one is created on first use only.
     */
    lazy val _id = fieldObjectId("_id")
    lazy val flowEntry_oid = fieldObjectId("flowEntry_oid")
    lazy val key = fieldString("key")
    lazy val value = fieldString("value")
}

object FlowTagUpdate {
  def apply(): FlowTagUpdate = new FlowTagUpdate()
}
