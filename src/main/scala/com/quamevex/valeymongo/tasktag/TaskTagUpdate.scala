/*
 * Describes an update to task-tag documents using the same field accessors as TaskTagQuery,
 * passing the update map, options and ps to Update.
 */
package com.quamevex.valeymongo.tasktag

import com.iteration3.smile.mongo.query._
import scala.collection.JavaConversions._

class TaskTagUpdate (
	update: java.util.Map[java.lang.String, Object] = new java.util.LinkedHashMap[java.lang.String, Object](),
	options: UpdateOptionsBuilder = new UpdateOptionsBuilder(),
	ps: java.lang.String = ""

) extends Update[TaskTagCollectionTypes](update, options, ps) {
	lazy val _id = fieldObjectId("_id")
	lazy val flowEntry_oid = fieldObjectId("flowEntry_oid")
	lazy val taskEntry_oid = fieldObjectId("taskEntry_oid")
	lazy val key = fieldString("key")
	lazy val value = fieldString("value")
}

object TaskTagUpdate {
	/**
	 * Starts from an empty LinkedHashMap and default UpdateOptionsBuilder.
	 */
	def apply() = new TaskTagUpdate()
}
