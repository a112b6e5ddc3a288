/*
 * Builds criteria over the task-entry collection and runs them. Every stored key has a lazy typed
 * field, and each field is made only when first touched. findOne, find, lazyFind and count each
 * create a fresh TaskEntryReader on the given DB, or on ValeyMongoGateway.getDb when none is
 * given, and hand it this query; exists and notExists rest on count. The companion provides id
 * shortcuts.
 */
package com.quamevex.valeymongo.taskentry

import org.bson.types.ObjectId
import com.mongodb.DB
import com.iteration3.smile.mongo.query.Query
import com.quamevex.valeymongo.ValeyMongoGateway
import com.quamevex.valeydata.enums.TaskState

/**
 * Defaults are evaluated per call, so each query built without a map starts with its own empty,
 * insertion-ordered LinkedHashMap.
 */
class TaskEntryQuery(query: java.util.Map[String, Object] = new java.util.LinkedHashMap[String, Object](), ps: String = "") extends Query[TaskEntryCollectionTypes](query, ps) {
  /**
   * Same literal as the collection name given to TaskEntryReader and TaskEntryWriter.
   */
  val collectionName = "task-entry"

  /**
   * These fourteen keys match the ones TaskEntryRow reads and TaskEntryUpdate declares, so adding
   * or renaming a key means changing all three.
   */
  lazy val _id = fieldObjectId("_id")
  lazy val flowEntry_oid = fieldObjectId("flowEntry_oid")
  lazy val fqFlowName = fieldString("fqFlowName")
  lazy val taskName = fieldString("taskName")
  lazy val taskType = fieldString("taskType")
  lazy val taskIndex = fieldInt("taskIndex")
  lazy val priority = fieldInt("priority")
  /**
   * Tied to the TaskState enumeration through fieldEnum.
   */
  lazy val state = fieldEnum("state", TaskState)
  lazy val inputData = fieldBasicDBObject("inputData")
  lazy val outputData = fieldBasicDBObject("outputData")
  lazy val parentTaskEntry_oid = fieldObjectId("parentTaskEntry_oid")
  lazy val assignedUserName = fieldString("assignedUserName")
  lazy val creationTime = fieldDateTime("creationTime")
  lazy val suspended = fieldJBoolean("suspended")

  def findOne(db: DB): Option[TaskEntryRow] = TaskEntryReader(db).findOne(this)
  def findOne: Option[TaskEntryRow] = TaskEntryReader(ValeyMongoGateway.getDb).findOne(this)

  def find(db: DB): List[TaskEntryRow] = TaskEntryReader(db).find(this)
  def find: List[TaskEntryRow] = TaskEntryReader(ValeyMongoGateway.getDb).find(this)

  def lazyFind(db: DB): Iterator[TaskEntryRow] = TaskEntryReader(db).lazyFind(this)
  def lazyFind: Iterator[TaskEntryRow] = TaskEntryReader(ValeyMongoGateway.getDb).lazyFind(this)

  def count(db: DB): Long = TaskEntryReader(db).count(this)
  def count: Long = TaskEntryReader(ValeyMongoGateway.getDb).count(this)

  /**
   * Derived from count: 2 matching tasks give true and 0 gives false.
   */
  def exists(db: DB): Boolean = count(db) > 0
  def exists: Boolean = count > 0

  def notExists(db: DB): Boolean = !exists(db)
  def notExists: Boolean = !exists
}

object TaskEntryQuery {
  def apply() = new TaskEntryQuery()
  def findById(id: ObjectId): Option[TaskEntryRow] = new TaskEntryQuery()._id.is(id).findOne
  def findById(id: ObjectId, db: DB): Option[TaskEntryRow] = new TaskEntryQuery()._id.is(id).findOne(db)
  def idExists(id: ObjectId): Boolean = new TaskEntryQuery()._id.is(id).exists
  def idExists(id: ObjectId, db: DB): Boolean = new TaskEntryQuery()._id.is(id).exists(db)
  def withId(id: ObjectId): TaskEntryQuery = new TaskEntryQuery()._id.is(id)
  /**
   * The string is parsed first, so one that is not a valid 24-digit hex id throws from the
   * ObjectId constructor before any database call.
   */
  def findById(id: String): Option[TaskEntryRow] = findById(new ObjectId(id))
  def findById(id: String, db: DB): Option[TaskEntryRow] = findById(new ObjectId(id), db)
  def idExists(id: String): Boolean = idExists(new ObjectId(id))
  def idExists(id: String, db: DB): Boolean = idExists(new ObjectId(id), db)
  def withId(id: String): TaskEntryQuery = new TaskEntryQuery()._id.is(new ObjectId(id))
}
