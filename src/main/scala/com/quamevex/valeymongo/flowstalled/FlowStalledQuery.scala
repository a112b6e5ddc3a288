/*
 * Builds criteria for the flow-stalled collection and runs them. findOne, find, lazyFind and count
 * each make a fresh FlowStalledReader and pass it this query, using either the given DB or
 * ValeyMongoGateway.getDb at call time. exists and notExists go through count. The companion wraps
 * lookups by id.
 */
package com.quamevex.valeymongo.flowstalled

import org.bson.types.ObjectId
import com.mongodb.DB
import com.iteration3.smile.mongo.query.Query
import com.quamevex.valeymongo.ValeyMongoGateway

/**
 * Default arguments are evaluated per call, so each query built without a map gets its own empty
 * LinkedHashMap, which keeps insertion order.
 */
class FlowStalledQuery(query: java.util.Map[String, Object] = new java.util.LinkedHashMap[String, Object](), ps: String = "") extends Query[FlowStalledCollectionTypes](query, ps) {
  /**
   * This is the same literal that FlowStalledReader and FlowStalledWriter hand to their base
   * classes, so change them together.
   */
  val collectionName = "flow-stalled"

  lazy val _id = fieldObjectId("_id")

  def findOne(db: DB): Option[FlowStalledRow] = FlowStalledReader(db).findOne(this)
  def findOne: Option[FlowStalledRow] = FlowStalledReader(ValeyMongoGateway.getDb).findOne(this)

  def find(db: DB): List[FlowStalledRow] = FlowStalledReader(db).find(this)
  def find: List[FlowStalledRow] = FlowStalledReader(ValeyMongoGateway.getDb).find(this)

  def lazyFind(db: DB): Iterator[FlowStalledRow] = FlowStalledReader(db).lazyFind(this)
  def lazyFind: Iterator[FlowStalledRow] = FlowStalledReader(ValeyMongoGateway.getDb).lazyFind(this)

  def count(db: DB): Long = FlowStalledReader(db).count(this)
  def count: Long = FlowStalledReader(ValeyMongoGateway.getDb).count(this)

  /**
   * Derived from count: 3 matches give true and 0 gives false.
   */
  def exists(db: DB): Boolean = count(db) > 0
  def exists: Boolean = count > 0

  def notExists(db: DB): Boolean = !exists(db)
  def notExists: Boolean = !exists
}

object FlowStalledQuery {
  def apply() = new FlowStalledQuery()
  def findById(id: ObjectId): Option[FlowStalledRow] = new FlowStalledQuery()._id.is(id).findOne
  def findById(id: ObjectId, db: DB): Option[FlowStalledRow] = new FlowStalledQuery()._id.is(id).findOne(db)
  def idExists(id: ObjectId): Boolean = new FlowStalledQuery()._id.is(id).exists
  def idExists(id: ObjectId, db: DB): Boolean = new FlowStalledQuery()._id.is(id).exists(db)
  def withId(id: ObjectId): FlowStalledQuery = new FlowStalledQuery()._id.is(id)
  /**
   * A string that is not a 24-digit hex id makes the ObjectId constructor throw before any
   * database call.
   */
  def findById(id: String): Option[FlowStalledRow] = findById(new ObjectId(id))
  def findById(id: String, db: DB): Option[FlowStalledRow] = findById(new ObjectId(id), db)
  def idExists(id: String): Boolean = idExists(new ObjectId(id))
  def idExists(id: String, db: DB): Boolean = idExists(new ObjectId(id), db)
  def withId(id: String): FlowStalledQuery = new FlowStalledQuery()._id.is(new ObjectId(id))
}
