/*
 * Builds filters over the "deferred-entry" collection, whose rows carry only an _id, and runs them
 * through DeferredEntryReader. The only criteria this class offers are therefore on _id, which the
 * companion wraps as findById, idExists and withId. Methods without a DB argument call
 * ValeyMongoGateway.getDb each time they run.
 */
package com.quamevex.valeymongo.deferredentry

import org.bson.types.ObjectId
import com.mongodb.DB
import com.iteration3.smile.mongo.query.Query
import com.quamevex.valeymongo.ValeyMongoGateway

class DeferredEntryQuery(query: java.util.Map[String, Object] = new java.util.LinkedHashMap[String, Object](), ps: String = "") extends Query[DeferredEntryCollectionTypes](query, ps) {
  /**
   * Matches the name passed to DeferredEntryReader and DeferredEntryWriter; all three must change
   * together.
   */
  val collectionName = "deferred-entry"

  lazy val _id = fieldObjectId("_id")

  def findOne(db: DB): Option[DeferredEntryRow] = DeferredEntryReader(db).findOne(this)
  def findOne: Option[DeferredEntryRow] = DeferredEntryReader(ValeyMongoGateway.getDb).findOne(this)

  def find(db: DB): List[DeferredEntryRow] = DeferredEntryReader(db).find(this)
  def find: List[DeferredEntryRow] = DeferredEntryReader(ValeyMongoGateway.getDb).find(this)

  def lazyFind(db: DB): Iterator[DeferredEntryRow] = DeferredEntryReader(db).lazyFind(this)
  def lazyFind: Iterator[DeferredEntryRow] = DeferredEntryReader(ValeyMongoGateway.getDb).lazyFind(this)

  def count(db: DB): Long = DeferredEntryReader(db).count(this)
  def count: Long = DeferredEntryReader(ValeyMongoGateway.getDb).count(this)

  def exists(db: DB): Boolean = count(db) > 0
  def exists: Boolean = count > 0

  /**
   * notExists is the negation of exists, so it also counts all matches.
   */
  def notExists(db: DB): Boolean = !exists(db)
  def notExists: Boolean = !exists
}

object DeferredEntryQuery {
  def apply() = new DeferredEntryQuery()
  def findById(id: ObjectId): Option[DeferredEntryRow] = new DeferredEntryQuery()._id.is(id).findOne
  def findById(id: ObjectId, db: DB): Option[DeferredEntryRow] = new DeferredEntryQuery()._id.is(id).findOne(db)
  def idExists(id: ObjectId): Boolean = new DeferredEntryQuery()._id.is(id).exists
  def idExists(id: ObjectId, db: DB): Boolean = new DeferredEntryQuery()._id.is(id).exists(db)
  def withId(id: ObjectId): DeferredEntryQuery = new DeferredEntryQuery()._id.is(id)
  /**
   * Text ids go through new ObjectId, which throws for malformed input instead of finding nothing.
   */
  def findById(id: String): Option[DeferredEntryRow] = findById(new ObjectId(id))
  def findById(id: String, db: DB): Option[DeferredEntryRow] = findById(new ObjectId(id), db)
  def idExists(id: String): Boolean = idExists(new ObjectId(id))
  def idExists(id: String, db: DB): Boolean = idExists(new ObjectId(id), db)
  /**
   * Returns the filter without running it, for use with a reader, a writer or a chosen DB.
   */
  def withId(id: String): DeferredEntryQuery = new DeferredEntryQuery()._id.is(new ObjectId(id))
}
