/*
 * Builds updates for task-entry documents with one lazy field per stored key. Each field is
 * created on first use through the Update helper matching its type, and the companion's apply
 * builds one with all default arguments.
 */
package com.quamevex.valeymongo.taskentry

import com.iteration3.smile.mongo.query.{Update, UpdateOptionsBuilder}
import com.quamevex.valeydata.enums.TaskState

/**
 * The default map and options are evaluated per call, so each builder starts with its own empty
 * LinkedHashMap and its own UpdateOptionsBuilder.
 */
class TaskEntryUpdate(update: java.util.Map[String, Object] = new java.util.LinkedHashMap[String, Object](), options: UpdateOptionsBuilder = new UpdateOptionsBuilder(), ps: String = "") extends Update[TaskEntryCollectionTypes](update, options, ps) {
  lazy val _id = fieldObjectId("_id")
  lazy val flowEntry_oid = fieldObjectId("flowEntry_oid")
  lazy val fqFlowName = fieldString("fqFlowName")
  lazy val taskName = fieldString("taskName")
  lazy val taskType = fieldString("taskType")
  lazy val taskIndex = fieldInt("taskIndex")
  lazy val priority = fieldInt("priority")
  /**
   * Tied to TaskState through fieldEnum, as in TaskEntryQuery.
   */
  lazy val state = fieldEnum("state", TaskState)
  lazy val inputData = fieldBasicDBObject("inputData")
  lazy val outputData = fieldBasicDBObject("outputData")
  lazy val parentTaskEntry_oid = fieldObjectId("parentTaskEntry_oid")
  lazy val assignedUserName = fieldString("assignedUserName")
  lazy val creationTime = fieldDateTime("creationTime")
  lazy val suspended = fieldJBoolean("suspended")
}

object TaskEntryUpdate {
  def apply() = new TaskEntryUpdate()
}
