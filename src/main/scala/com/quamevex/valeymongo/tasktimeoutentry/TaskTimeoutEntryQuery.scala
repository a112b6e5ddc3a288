/*
 * Builds criteria for the task-timeout-entry collection and executes them. findOne, find, lazyFind
 * and count each create a new TaskTimeoutEntryReader over the given DB, or over
 * ValeyMongoGateway.getDb when none is passed, and give it this query. exists and notExists are
 * derived from count. The companion offers by-id shortcuts for both ObjectId and string ids.
 */
package com.quamevex.valeymongo.tasktimeoutentry

import org.bson.types.ObjectId
import com.mongodb.DB
import com.iteration3.smile.mongo.query.Query
import com.quamevex.valeymongo.ValeyMongoGateway

/**
 * Each construction without a map evaluates the default again, so no two queries share a criteria
 * map; the LinkedHashMap keeps keys in insertion order.
 */
class TaskTimeoutEntryQuery(query: java.util.Map[String, Object] = new java.util.LinkedHashMap[String, Object](), ps: String = "") extends Query[TaskTimeoutEntryCollectionTypes](query, ps) {
  /**
   * Must match the collection name given to TaskTimeoutEntryReader and TaskTimeoutEntryWriter; a
   * rename has to touch all three.
   */
  val collectionName = "task-timeout-entry"

  lazy val _id = fieldObjectId("_id")

  def findOne(db: DB): Option[TaskTimeoutEntryRow] = TaskTimeoutEntryReader(db).findOne(this)
  def findOne: Option[TaskTimeoutEntryRow] = TaskTimeoutEntryReader(ValeyMongoGateway.getDb).findOne(this)

  def find(db: DB): List[TaskTimeoutEntryRow] = TaskTimeoutEntryReader(db).find(this)
  def find: List[TaskTimeoutEntryRow] = TaskTimeoutEntryReader(ValeyMongoGateway.getDb).find(this)

  def lazyFind(db: DB): Iterator[TaskTimeoutEntryRow] = TaskTimeoutEntryReader(db).lazyFind(this)
  def lazyFind: Iterator[TaskTimeoutEntryRow] = TaskTimeoutEntryReader(ValeyMongoGateway.getDb).lazyFind(this)

  def count(db: DB): Long = TaskTimeoutEntryReader(db).count(this)
  def count: Long = TaskTimeoutEntryReader(ValeyMongoGateway.getDb).count(this)

  /**
   * True only for a positive count, e.g. 1 gives true and 0 gives false.
   */
  def exists(db: DB): Boolean = count(db) > 0
  def exists: Boolean = count > 0

  /**
   * Negates exists, so it also runs through count.
   */
  def notExists(db: DB): Boolean = !exists(db)
  def notExists: Boolean = !exists
}

object TaskTimeoutEntryQuery {
  def apply() = new TaskTimeoutEntryQuery()
  def findById(id: ObjectId): Option[TaskTimeoutEntryRow] = new TaskTimeoutEntryQuery()._id.is(id).findOne
  def findById(id: ObjectId, db: DB): Option[TaskTimeoutEntryRow] = new TaskTimeoutEntryQuery()._id.is(id).findOne(db)
  def idExists(id: ObjectId): Boolean = new TaskTimeoutEntryQuery()._id.is(id).exists
  def idExists(id: ObjectId, db: DB): Boolean = new TaskTimeoutEntryQuery()._id.is(id).exists(db)
  def withId(id: ObjectId): TaskTimeoutEntryQuery = new TaskTimeoutEntryQuery()._id.is(id)
  /**
   * The string is parsed first, so a malformed id throws from the ObjectId constructor and no
   * query is sent.
   */
  def findById(id: String): Option[TaskTimeoutEntryRow] = findById(new ObjectId(id))
  def findById(id: String, db: DB): Option[TaskTimeoutEntryRow] = findById(new ObjectId(id), db)
  def idExists(id: String): Boolean = idExists(new ObjectId(id))
  def idExists(id: String, db: DB): Boolean = idExists(new ObjectId(id), db)
  def withId(id: String): TaskTimeoutEntryQuery = new TaskTimeoutEntryQuery()._id.is(new ObjectId(id))
}
