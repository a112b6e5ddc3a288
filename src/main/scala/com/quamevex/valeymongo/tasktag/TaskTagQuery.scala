/*
 * Builds filters for the "task-tag" collection and runs them through TaskTagReader. Each lazy
 * field accessor yields a condition whose is(...) returns a TaskTagQuery, so filters can be
 * chained before ending in findOne, find, lazyFind or count. Every run method has an overload that
 * takes a DB and one that uses ValeyMongoGateway.getDb. exists and notExists are built on count.
 */
package com.quamevex.valeymongo.tasktag

import com.quamevex.valeymongo.ValeyMongoGateway
import com.iteration3.smile.mongo.query._
import org.bson.types.ObjectId
import com.mongodb.DB
import scala.collection.JavaConversions._

class TaskTagQuery (
	query: java.util.Map[java.lang.String, Object] = new java.util.LinkedHashMap[java.lang.String, Object](),
	ps: java.lang.String = ""
) extends Query[TaskTagCollectionTypes](query, ps) {
	val collectionName = "task-tag"

	lazy val _id = fieldObjectId("_id")
	lazy val flowEntry_oid = fieldObjectId("flowEntry_oid")
	lazy val taskEntry_oid = fieldObjectId("taskEntry_oid")
	lazy val key = fieldString("key")
	lazy val value = fieldString("value")


	/**
	 * The overloads without a DB argument call ValeyMongoGateway.getDb each time they run.
	 */
	def findOne (db: DB): Option[TaskTagRow] = TaskTagReader(db).findOne(this)
	def findOne: Option[TaskTagRow] = TaskTagReader(ValeyMongoGateway.getDb).findOne(this)

	def find (db: DB): List[TaskTagRow] = TaskTagReader(db).find(this)
	def find: List[TaskTagRow] = TaskTagReader(ValeyMongoGateway.getDb).find(this)

	/**
	 * An Iterator can be traversed only once, so call lazyFind again to read the rows a second
	 * time.
	 */
	def lazyFind (db: DB): Iterator[TaskTagRow] = TaskTagReader(db).lazyFind(this)
	def lazyFind: Iterator[TaskTagRow] = TaskTagReader(ValeyMongoGateway.getDb).lazyFind(this)

	def count (db: DB): Long = TaskTagReader(db).count(this)
	def count: Long = TaskTagReader(ValeyMongoGateway.getDb).count(this)

	/**
	 * exists runs a count and checks that it is above zero: a count of 3 gives true and a count of
	 * 0 gives false.
	 */
	def exists (db: DB): Boolean = count(db) > 0
	def exists: Boolean = count > 0

	def notExists (db: DB): Boolean = !exists(db)
	def notExists: Boolean = !exists
}

object TaskTagQuery {
	def apply () = new TaskTagQuery()

	def findById(id: ObjectId): Option[TaskTagRow] = new TaskTagQuery()._id.is(id).findOne
	def findById(id: ObjectId, db: DB): Option[TaskTagRow] = new TaskTagQuery()._id.is(id).findOne(db)
	def idExists(id: ObjectId): Boolean = new TaskTagQuery()._id.is(id).exists
	def idExists(id: ObjectId, db: DB): Boolean = new TaskTagQuery()._id.is(id).exists(db)
	def withId(id: ObjectId): TaskTagQuery = new TaskTagQuery()._id.is(id)

	/**
	 * String ids are converted with new ObjectId(id), so a malformed hex string throws before the
	 * database is reached.
	 */
	def findById(id: java.lang.String): Option[TaskTagRow] = findById(new ObjectId(id))
	def findById(id: java.lang.String, db: DB): Option[TaskTagRow] = findById(new ObjectId(id), db)
	def idExists(id: java.lang.String): Boolean = idExists(new ObjectId(id))
	def idExists(id: java.lang.String, db: DB): Boolean = idExists(new ObjectId(id), db)
	def withId(id: java.lang.String): TaskTagQuery = new TaskTagQuery()._id.is(new ObjectId(id))
}
