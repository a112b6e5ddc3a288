/*
 * Builds filters on the _id, taskId and counter fields of the "retry-counter" collection and runs
 * them through a RetryCounterReader. The database is either one the caller passes in or the one
 * ValeyMongoGateway.getDb returns. A caller chains field conditions onto a query instance and then
 * calls one of the read methods. The companion object wraps the common lookups by _id.
 */
package com.quamevex.valeymongo.retrycounter

import org.bson.types.ObjectId
import scala.collection.JavaConversions._
import com.mongodb.DB
import com.mongodb.casbah.Imports._
import com.iteration3.smile.mongo._
import com.iteration3.smile.mongo.query._
import com.iteration3.smile.mongo.util._
import com.quamevex.valeymongo.ValeyMongoGateway

/**
 * Both query and ps default to empty values: an insertion-ordered map and an empty string. So
 * RetryCounterQuery() starts from an empty condition map.
 */
class RetryCounterQuery(query: java.util.Map[String,Object] = new java.util.LinkedHashMap[String,Object](), ps: String = "") extends Query[RetryCounterCollectionTypes](query, ps) {
	val collectionName = "retry-counter"

	/**
	 * The field handles are lazy, so each one is built only when code first uses that field.
	 */
	lazy val _id = fieldObjectId("_id")
	lazy val taskId = fieldObjectId("taskId")
	lazy val counter = fieldInt("counter")

	/**
	 * Each read method builds a new RetryCounterReader for the given DB and hands it this query.
	 * The overloads without a DB argument do the same with ValeyMongoGateway.getDb.
	 */
	def findOne(db: DB): Option[RetryCounterRow] = RetryCounterReader(db).findOne(this)
	def findOne: Option[RetryCounterRow] = RetryCounterReader(ValeyMongoGateway.getDb).findOne(this)

	def find(db: DB): List[RetryCounterRow] = RetryCounterReader(db).find(this)
	def find: List[RetryCounterRow] = RetryCounterReader(ValeyMongoGateway.getDb).find(this)

	def lazyFind(db: DB): Iterator[RetryCounterRow] = RetryCounterReader(db).lazyFind(this)
	def lazyFind: Iterator[RetryCounterRow] = RetryCounterReader(ValeyMongoGateway.getDb).lazyFind(this)

	def count(db: DB): Long = RetryCounterReader(db).count(this)
	def count: Long = RetryCounterReader(ValeyMongoGateway.getDb).count(this)

	/**
	 * exists counts every matching row and does not stop at the first one. For example, 3 matches
	 * gives count 3, so the result is true.
	 */
	def exists(db: DB): Boolean = count(db) > 0
	def exists: Boolean = count > 0

	def notExists(db: DB): Boolean = !exists(db)
	def notExists: Boolean = !exists
}

object RetryCounterQuery {
	def apply() = new RetryCounterQuery()
	def findById(id: ObjectId): Option[RetryCounterRow] = new RetryCounterQuery()._id.is(id).findOne
	def findById(id: ObjectId, db: DB): Option[RetryCounterRow] = new RetryCounterQuery()._id.is(id).findOne(db)
	def idExists(id: ObjectId): Boolean = new RetryCounterQuery()._id.is(id).exists
	def idExists(id: ObjectId, db: DB): Boolean = new RetryCounterQuery()._id.is(id).exists(db)
	/**
	 * withId returns the query without running it, so further conditions can be chained before a
	 * read.
	 */
	def withId(id: ObjectId): RetryCounterQuery = new RetryCounterQuery()._id.is(id)
	/**
	 * new ObjectId(id) throws on a string that is not a valid ObjectId hex form, and this happens
	 * before any database call.
	 */
	def findById(id: String): Option[RetryCounterRow] = findById(new ObjectId(id))
	def findById(id: String, db: DB): Option[RetryCounterRow] = findById(new ObjectId(id), db)
	def idExists(id: String): Boolean = idExists(new ObjectId(id))
	def idExists(id: String, db: DB): Boolean = idExists(new ObjectId(id), db)
	def withId(id: String): RetryCounterQuery = new RetryCounterQuery()._id.is(new ObjectId(id))
}
