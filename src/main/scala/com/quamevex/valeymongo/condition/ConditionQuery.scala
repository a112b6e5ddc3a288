/*
 * Builds filters over the "condition" collection and runs them. Each terminal method hands the
 * query to a fresh ConditionReader, and the companion wraps the common lookups by _id. Every
 * terminal method has a twin without a DB argument that resolves ValeyMongoGateway.getDb at the
 * moment of the call.
 */
package com.quamevex.valeymongo.condition

import org.bson.types.ObjectId
import com.mongodb.DB
import com.iteration3.smile.mongo.query.Query
import com.quamevex.valeymongo.ValeyMongoGateway

/**
 * Default arguments are evaluated per construction, so each query gets its own empty LinkedHashMap
 * and criteria never leak between queries.
 */
class ConditionQuery(query: java.util.Map[String, Object] = new java.util.LinkedHashMap[String, Object](), ps: String = "") extends Query[ConditionCollectionTypes](query, ps) {
  /**
   * Must equal the name given to ConditionReader and ConditionWriter, or filters and reads address
   * different collections.
   */
  val collectionName = "condition"

  lazy val _id = fieldObjectId("_id")

  def findOne(db: DB): Option[ConditionRow] = ConditionReader(db).findOne(this)
  def findOne: Option[ConditionRow] = ConditionReader(ValeyMongoGateway.getDb).findOne(this)

  def find(db: DB): List[ConditionRow] = ConditionReader(db).find(this)
  def find: List[ConditionRow] = ConditionReader(ValeyMongoGateway.getDb).find(this)

  def lazyFind(db: DB): Iterator[ConditionRow] = ConditionReader(db).lazyFind(this)
  def lazyFind: Iterator[ConditionRow] = ConditionReader(ValeyMongoGateway.getDb).lazyFind(this)

  def count(db: DB): Long = ConditionReader(db).count(this)
  def count: Long = ConditionReader(ValeyMongoGateway.getDb).count(this)

  /**
   * Counts every match rather than fetching one; exists is true for any count of one or more.
   */
  def exists(db: DB): Boolean = count(db) > 0
  def exists: Boolean = count > 0

  def notExists(db: DB): Boolean = !exists(db)
  def notExists: Boolean = !exists
}

object ConditionQuery {
  def apply() = new ConditionQuery()
  def findById(id: ObjectId): Option[ConditionRow] = new ConditionQuery()._id.is(id).findOne
  def findById(id: ObjectId, db: DB): Option[ConditionRow] = new ConditionQuery()._id.is(id).findOne(db)
  def idExists(id: ObjectId): Boolean = new ConditionQuery()._id.is(id).exists
  def idExists(id: ObjectId, db: DB): Boolean = new ConditionQuery()._id.is(id).exists(db)
  def withId(id: ObjectId): ConditionQuery = new ConditionQuery()._id.is(id)
  /**
   * String overloads build an ObjectId from the text; a string that is not a valid id makes the
   * ObjectId constructor throw before any query runs.
   */
  def findById(id: String): Option[ConditionRow] = findById(new ObjectId(id))
  def findById(id: String, db: DB): Option[ConditionRow] = findById(new ObjectId(id), db)
  def idExists(id: String): Boolean = idExists(new ObjectId(id))
  def idExists(id: String, db: DB): Boolean = idExists(new ObjectId(id), db)
  def withId(id: String): ConditionQuery = new ConditionQuery()._id.is(new ObjectId(id))
}
