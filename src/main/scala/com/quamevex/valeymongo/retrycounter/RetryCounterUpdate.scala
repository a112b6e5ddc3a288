/*
 * Holds update-side field handles for the same three retry-counter fields. The change map, the
 * UpdateOptionsBuilder and ps go to Update. The companion apply starts from an empty map and
 * default options.
 */
package com.quamevex.valeymongo.retrycounter

import scala.collection.JavaConversions._
import com.mongodb.casbah.Imports._
import com.iteration3.smile.mongo._
import com.iteration3.smile.mongo.query._
import com.iteration3.smile.mongo.util._

class RetryCounterUpdate(update: java.util.Map[String,Object] = new java.util.LinkedHashMap[String,Object](), options: UpdateOptionsBuilder = new UpdateOptionsBuilder(), ps: String = "") extends Update[RetryCounterCollectionTypes](update, options, ps) {
	/**
	 * The lazy handles are created only when an update first uses that field.
	 */
	lazy val _id = fieldObjectId("_id")
	lazy val taskId = fieldObjectId("taskId")
	lazy val counter = fieldInt("counter")
}

object RetryCounterUpdate {
	def apply() = new RetryCounterUpdate()
}
