/*
 * Builds criteria for the task-stalled collection and runs them. findOne, find, lazyFind and count
 * each make a fresh TaskStalledReader and pass it this query, on the given DB or on
 * ValeyMongoGateway.getDb at call time. exists and notExists go through count. The companion wraps
 * lookups by id.
 */
package com.quamevex.valeymongo.taskstalled

import org.bson.types.ObjectId
import com.mongodb.DB
import com.iteration3.smile.mongo.query.Query
import com.quamevex.valeymongo.ValeyMongoGateway

/**
 * Default arguments are evaluated per call, so each query built without a map gets its own empty
 * LinkedHashMap, which keeps insertion order.
 */
class TaskStalledQuery(query: java.util.Map[String, Object] = new java.util.LinkedHashMap[String, Object](), ps: String = "") extends Query[TaskStalledCollectionTypes](query, ps) {
  /**
   * Same literal TaskStalledReader and TaskStalledWriter pass to their base classes; change them
   * together.
   */
  val collectionName = "task-stalled"

  lazy val _id = fieldObjectId("_id")

  def findOne(db: DB): Option[TaskStalledRow] = TaskStalledReader(db).findOne(this)
  def findOne: Option[TaskStalledRow] = TaskStalledReader(ValeyMongoGateway.getDb).findOne(this)

  def find(db: DB): List[TaskStalledRow] = TaskStalledReader(db).find(this)
  def find: List[TaskStalledRow] = TaskStalledReader(ValeyMongoGateway.getDb).find(this)

  def lazyFind(db: DB): Iterator[TaskStalledRow] = TaskStalledReader(db).lazyFind(this)
  def lazyFind: Iterator[TaskStalledRow] = TaskStalledReader(ValeyMongoGateway.getDb).lazyFind(this)

  def count(db: DB): Long = TaskStalledReader(db).count(this)
  def count: Long = TaskStalledReader(ValeyMongoGateway.getDb).count(this)

  /**
   * Derived from count: 3 matches give true and 0 gives false.
   */
  def exists(db: DB): Boolean = count(db) > 0
  def exists: Boolean = count > 0

  def notExists(db: DB): Boolean = !exists(db)
  def notExists: Boolean = !exists
}

object TaskStalledQuery {
  def apply() = new TaskStalledQuery()
  def findById(id: ObjectId): Option[TaskStalledRow] = new TaskStalledQuery()._id.is(id).findOne
  def findById(id: ObjectId, db: DB): Option[TaskStalledRow] = new TaskStalledQuery()._id.is(id).findOne(db)
  def idExists(id: ObjectId): Boolean = new TaskStalledQuery()._id.is(id).exists
  def idExists(id: ObjectId, db: DB): Boolean = new TaskStalledQuery()._id.is(id).exists(db)
  def withId(id: ObjectId): TaskStalledQuery = new TaskStalledQuery()._id.is(id)
  /**
   * A string that is not a 24-digit hex id makes the ObjectId constructor throw before any
   * database call.
   */
  def findById(id: String): Option[TaskStalledRow] = findById(new ObjectId(id))
  def findById(id: String, db: DB): Option[TaskStalledRow] = findById(new ObjectId(id), db)
  def idExists(id: String): Boolean = idExists(new ObjectId(id))
  def idExists(id: String, db: DB): Boolean = idExists(new ObjectId(id), db)
  def withId(id: String): TaskStalledQuery = new TaskStalledQuery()._id.is(new ObjectId(id))
}
