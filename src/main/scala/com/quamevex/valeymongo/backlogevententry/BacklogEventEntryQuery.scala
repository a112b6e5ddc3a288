/*
 * Builds typed filters over the "backlog-event-entry" collection and runs them. A query gathers
 * conditions through its field helpers, such as _id.is, and then hands itself to
 * BacklogEventEntryReader for findOne, find, lazyFind or count. Each runner has one form that
 * takes an explicit DB and one that uses ValeyMongoGateway.getDb. exists and notExists are derived
 * from count.
 */
package com.quamevex.valeymongo.backlogevententry

import com.quamevex.valeymongo.ValeyMongoGateway

import com.iteration3.smile.mongo._
import com.iteration3.smile.mongo.query._

import com.mongodb.DB
import org.bson.types.ObjectId

class BacklogEventEntryQuery(
  query: java.util.Map[String, Object] = new java.util.LinkedHashMap[String, Object](),
  ps: String = ""
) extends Query[BacklogEventEntryCollectionTypes](query, ps) {

  override val collectionName = "backlog-event-entry"

  /**
   * The field helpers are lazy, so each is built only when a condition first uses it; the names
   * must match the stored document keys.
   */
  lazy val _id = fieldObjectId("_id")
  lazy val etype = fieldString("etype")
  lazy val payload = fieldBasicDBObject("payload")

  def findOne(db: DB): Option[BacklogEventEntryRow] = {
    BacklogEventEntryReader(db).findOne(this)
  }

  def findOne: Option[BacklogEventEntryRow] = {
    BacklogEventEntryReader(ValeyMongoGateway.getDb).findOne(this)
  }

  def find(db: DB): List[BacklogEventEntryRow] = {
    BacklogEventEntryReader(db).find(this)
  }

  def find: List[BacklogEventEntryRow] = {
    BacklogEventEntryReader(ValeyMongoGateway.getDb).find(this)
  }

  /**
   * lazyFind returns an Iterator, unlike find's List, so rows are read from the database as the
   * caller advances it.
   */
  def lazyFind(db: DB): Iterator[BacklogEventEntryRow] = {
    BacklogEventEntryReader(db).lazyFind(this)
  }

  def lazyFind: Iterator[BacklogEventEntryRow] = {
    BacklogEventEntryReader(ValeyMongoGateway.getDb).lazyFind(this)
  }

  def count(db: DB): Long = {
    BacklogEventEntryReader(db).count(this)
  }

  def count: Long = {
    BacklogEventEntryReader(ValeyMongoGateway.getDb).count(this)
  }

  /**
   * exists runs a full count rather than stopping at the first match; for example, a count of 3
   * gives true and a count of 0 gives false.
   */
  def exists(db: DB): Boolean = {
    count(db) > 0
  }

  def exists: Boolean = {
    this.count > 0
  }

  def notExists(db: DB): Boolean = {
    !exists(db)
  }

  def notExists: Boolean = {
    !exists
  }
}

object BacklogEventEntryQuery {

  def apply() = new BacklogEventEntryQuery()

  def findById(id: ObjectId): Option[BacklogEventEntryRow] = {
    new BacklogEventEntryQuery()._id.is(id).findOne
  }
  def findById(id: ObjectId,db: DB): Option[BacklogEventEntryRow] = {
    new BacklogEventEntryQuery()._id.is(id).findOne(db)
  }

  def idExists(id: ObjectId): Boolean = {
    new BacklogEventEntryQuery()._id.is(id).exists
  }
  def idExists(id: ObjectId, db: DB): Boolean = {
    new BacklogEventEntryQuery()._id.is(id).exists(db)
  }

  def withId(id: ObjectId): BacklogEventEntryQuery = {
    new BacklogEventEntryQuery()._id.is(id)
  }

  /**
   * The String overloads parse the id with new ObjectId, which throws for text that is not a valid
   * 24-character hex id before any database call is made.
   */
  def findById(id: String): Option[BacklogEventEntryRow] = 
    findById(new ObjectId(id))

  def findById(id: String, db: DB): Option[BacklogEventEntryRow] = 
    findById(new ObjectId(id), db)

  def idExists(id: String): Boolean = 
    idExists(new ObjectId(id))

  def idExists(id: String, db: DB): Boolean = 
    idExists(new ObjectId(id), db)

  def withId(id: String): BacklogEventEntryQuery =
    new BacklogEventEntryQuery()._id.is(new ObjectId(id))
}
