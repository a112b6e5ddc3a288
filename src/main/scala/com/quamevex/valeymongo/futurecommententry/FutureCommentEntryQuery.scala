/*
 * Assembles criteria for the future-comment-entry collection and executes them. findOne, find,
 * lazyFind and count each open a new FutureCommentEntryReader on the supplied DB, or on
 * ValeyMongoGateway.getDb when called without one, and pass it this query. exists and notExists
 * are derived from count. The companion adds id-based helpers, parsing string ids into ObjectId
 * first.
 */
package com.quamevex.valeymongo.futurecommententry

import org.bson.types.ObjectId
import com.mongodb.DB
import com.iteration3.smile.mongo.query.Query
import com.quamevex.valeymongo.ValeyMongoGateway

/**
 * The default map is built per construction, so criteria are never shared between queries.
 */
class FutureCommentEntryQuery(query: java.util.Map[String, Object] = new java.util.LinkedHashMap[String, Object](), ps: String = "") extends Query[FutureCommentEntryCollectionTypes](query, ps) {
  /**
   * This is the same name FutureCommentEntryReader and FutureCommentEntryWriter are built with, so
   * keep them aligned.
   */
  val collectionName = "future-comment-entry"

  lazy val _id = fieldObjectId("_id")
  /**
   * Only _id, flowEntry_oid and taskName can be matched here; the row's userName and comment have
   * no query field.
   */
  lazy val flowEntry_oid = fieldObjectId("flowEntry_oid")
  lazy val taskName = fieldString("taskName")

  def findOne(db: DB): Option[FutureCommentEntryRow] = FutureCommentEntryReader(db).findOne(this)
  def findOne: Option[FutureCommentEntryRow] = FutureCommentEntryReader(ValeyMongoGateway.getDb).findOne(this)

  def find(db: DB): List[FutureCommentEntryRow] = FutureCommentEntryReader(db).find(this)
  def find: List[FutureCommentEntryRow] = FutureCommentEntryReader(ValeyMongoGateway.getDb).find(this)

  def lazyFind(db: DB): Iterator[FutureCommentEntryRow] = FutureCommentEntryReader(db).lazyFind(this)
  def lazyFind: Iterator[FutureCommentEntryRow] = FutureCommentEntryReader(ValeyMongoGateway.getDb).lazyFind(this)

  def count(db: DB): Long = FutureCommentEntryReader(db).count(this)
  def count: Long = FutureCommentEntryReader(ValeyMongoGateway.getDb).count(this)

  /**
   * A count of 4 gives true, and 0 gives false.
   */
  def exists(db: DB): Boolean = count(db) > 0
  def exists: Boolean = count > 0

  def notExists(db: DB): Boolean = !exists(db)
  def notExists: Boolean = !exists
}

object FutureCommentEntryQuery {
  def apply() = new FutureCommentEntryQuery()
  def findById(id: ObjectId): Option[FutureCommentEntryRow] = new FutureCommentEntryQuery()._id.is(id).findOne
  def findById(id: ObjectId, db: DB): Option[FutureCommentEntryRow] = new FutureCommentEntryQuery()._id.is(id).findOne(db)
  def idExists(id: ObjectId): Boolean = new FutureCommentEntryQuery()._id.is(id).exists
  def idExists(id: ObjectId, db: DB): Boolean = new FutureCommentEntryQuery()._id.is(id).exists(db)
  def withId(id: ObjectId): FutureCommentEntryQuery = new FutureCommentEntryQuery()._id.is(id)
  /**
   * A string that is not valid 24-digit hex makes new ObjectId throw before the lookup runs.
   */
  def findById(id: String): Option[FutureCommentEntryRow] = findById(new ObjectId(id))
  def findById(id: String, db: DB): Option[FutureCommentEntryRow] = findById(new ObjectId(id), db)
  def idExists(id: String): Boolean = idExists(new ObjectId(id))
  def idExists(id: String, db: DB): Boolean = idExists(new ObjectId(id), db)
  def withId(id: String): FutureCommentEntryQuery = new FutureCommentEntryQuery()._id.is(new ObjectId(id))
}
