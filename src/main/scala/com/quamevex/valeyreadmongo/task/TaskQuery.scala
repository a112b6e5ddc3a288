/*
 * Builds filters on the task-entry collection and runs each one through a TaskReader created per
 * call. That reader uses the DB passed in, or ValeyMongoGateway.getDb when none is given. Fields
 * are lazy vals that name document keys, so flow_oid filters on flowEntry_oid. The companion wraps
 * the common _id lookups and turns String ids into ObjectId first.
 */
package com.quamevex.valeyreadmongo.task

import org.bson.types.ObjectId
import com.mongodb.DB
import com.iteration3.smile.mongo.query.Query
import com.quamevex.valeymongo.ValeyMongoGateway

class TaskQuery(query: java.util.Map[String, Object] = new java.util.LinkedHashMap[String, Object](), ps: String = "") extends Query[TaskCollectionTypes](query, ps) {
  val collectionName = "task-entry"

  lazy val _id = fieldObjectId("_id")
  /**
   * The Scala name and the stored key differ here; TaskRow and TaskUpdate map flow_oid to the same
   * flowEntry_oid key.
   */
  lazy val flow_oid = fieldObjectId("flowEntry_oid")
  lazy val parentTaskEntry_oid = fieldObjectId("parentTaskEntry_oid")

  def findOne(db: DB): Option[TaskRow] = TaskReader(db).findOne(this)
  def findOne: Option[TaskRow] = TaskReader(ValeyMongoGateway.getDb).findOne(this)

  def find(db: DB): List[TaskRow] = TaskReader(db).find(this)
  def find: List[TaskRow] = TaskReader(ValeyMongoGateway.getDb).find(this)

  def lazyFind(db: DB): Iterator[TaskRow] = TaskReader(db).lazyFind(this)
  def lazyFind: Iterator[TaskRow] = TaskReader(ValeyMongoGateway.getDb).lazyFind(this)

  def count(db: DB): Long = TaskReader(db).count(this)
  def count: Long = TaskReader(ValeyMongoGateway.getDb).count(this)

  /**
   * Answered with a full count of the matches, not a single-document lookup.
   */
  def exists(db: DB): Boolean = count(db) > 0
  def exists: Boolean = count > 0

  def notExists(db: DB): Boolean = !exists(db)
  def notExists: Boolean = !exists
}

object TaskQuery {
  def apply() = new TaskQuery()
  def findById(id: ObjectId): Option[TaskRow] = new TaskQuery()._id.is(id).findOne
  def findById(id: ObjectId, db: DB): Option[TaskRow] = new TaskQuery()._id.is(id).findOne(db)
  def idExists(id: ObjectId): Boolean = new TaskQuery()._id.is(id).exists
  def idExists(id: ObjectId, db: DB): Boolean = new TaskQuery()._id.is(id).exists(db)
  def withId(id: ObjectId): TaskQuery = new TaskQuery()._id.is(id)
  /**
   * A malformed id string makes new ObjectId throw IllegalArgumentException before any query runs.
   */
  def findById(id: String): Option[TaskRow] = findById(new ObjectId(id))
  def findById(id: String, db: DB): Option[TaskRow] = findById(new ObjectId(id), db)
  def idExists(id: String): Boolean = idExists(new ObjectId(id))
  def idExists(id: String, db: DB): Boolean = idExists(new ObjectId(id), db)
  def withId(id: String): TaskQuery = new TaskQuery()._id.is(new ObjectId(id))
}
