/*
 * Builds filters over the "deallocate-entry" collection and runs them through
 * DeallocateEntryReader; the companion adds lookups by _id. Besides _id, only taskEntry_oid can be
 * filtered on, so finding the entries for a task is a query on that field. Methods without a DB
 * argument resolve ValeyMongoGateway.getDb on every call.
 */
package com.quamevex.valeymongo.deallocateentry

import org.bson.types.ObjectId
import com.mongodb.DB
import com.iteration3.smile.mongo.query.Query
import com.quamevex.valeymongo.ValeyMongoGateway

/**
 * A fresh LinkedHashMap per instance keeps criteria in the order they were added and unshared
 * between queries.
 */
class DeallocateEntryQuery(query: java.util.Map[String, Object] = new java.util.LinkedHashMap[String, Object](), ps: String = "") extends Query[DeallocateEntryCollectionTypes](query, ps) {
  val collectionName = "deallocate-entry"

  lazy val _id = fieldObjectId("_id")
  /**
   * userName, stored by DeallocateEntryRow, has no field here, so it cannot be used as a filter
   * through this class.
   */
  lazy val taskEntry_oid = fieldObjectId("taskEntry_oid")

  def findOne(db: DB): Option[DeallocateEntryRow] = DeallocateEntryReader(db).findOne(this)
  def findOne: Option[DeallocateEntryRow] = DeallocateEntryReader(ValeyMongoGateway.getDb).findOne(this)

  def find(db: DB): List[DeallocateEntryRow] = DeallocateEntryReader(db).find(this)
  def find: List[DeallocateEntryRow] = DeallocateEntryReader(ValeyMongoGateway.getDb).find(this)

  def lazyFind(db: DB): Iterator[DeallocateEntryRow] = DeallocateEntryReader(db).lazyFind(this)
  def lazyFind: Iterator[DeallocateEntryRow] = DeallocateEntryReader(ValeyMongoGateway.getDb).lazyFind(this)

  def count(db: DB): Long = DeallocateEntryReader(db).count(this)
  def count: Long = DeallocateEntryReader(ValeyMongoGateway.getDb).count(this)

  /**
   * True for any count of one or more; the count is taken over all matches.
   */
  def exists(db: DB): Boolean = count(db) > 0
  def exists: Boolean = count > 0

  def notExists(db: DB): Boolean = !exists(db)
  def notExists: Boolean = !exists
}

object DeallocateEntryQuery {
  def apply() = new DeallocateEntryQuery()
  def findById(id: ObjectId): Option[DeallocateEntryRow] = new DeallocateEntryQuery()._id.is(id).findOne
  def findById(id: ObjectId, db: DB): Option[DeallocateEntryRow] = new DeallocateEntryQuery()._id.is(id).findOne(db)
  def idExists(id: ObjectId): Boolean = new DeallocateEntryQuery()._id.is(id).exists
  def idExists(id: ObjectId, db: DB): Boolean = new DeallocateEntryQuery()._id.is(id).exists(db)
  def withId(id: ObjectId): DeallocateEntryQuery = new DeallocateEntryQuery()._id.is(id)
  /**
   * String forms convert with new ObjectId, which throws on text that is not a valid id.
   */
  def findById(id: String): Option[DeallocateEntryRow] = findById(new ObjectId(id))
  def findById(id: String, db: DB): Option[DeallocateEntryRow] = findById(new ObjectId(id), db)
  def idExists(id: String): Boolean = idExists(new ObjectId(id))
  def idExists(id: String, db: DB): Boolean = idExists(new ObjectId(id), db)
  def withId(id: String): DeallocateEntryQuery = new DeallocateEntryQuery()._id.is(new ObjectId(id))
}
