/*
 * Builds and runs filters against the team-user-task collection. Criteria are added through the
 * field accessors, each is(...) returning a TeamUserTaskQuery. The terminal methods hand the query
 * to a new TeamUserTaskReader, using either a given DB or ValeyMongoGateway.getDb. The companion
 * object covers lookups, existence checks and query builders by _id for ObjectId and string ids.
 */
package com.quamevex.gsmongo.teamusertask

import org.bson.types.ObjectId
import com.mongodb.DB
import com.iteration3.smile.mongo.query.Query
import com.quamevex.valeymongo.ValeyMongoGateway

/**
 * The arguments pass unchanged to the Query base. The LinkedHashMap default keeps criteria in
 * insertion order.
 */
class TeamUserTaskQuery(query: java.util.Map[String, Object] = new java.util.LinkedHashMap[String, Object](), ps: String = "") extends Query[TeamUserTaskCollectionTypes](query, ps) {
  val collectionName = "team-user-task"

  lazy val _id = fieldObjectId("_id")
  lazy val teamCode = fieldString("teamCode")
  /**
   * taskName and fqTaskName are separate keys; this query and the row list them in this order.
   */
  lazy val taskName = fieldString("taskName")
  lazy val fqTaskName = fieldString("fqTaskName")
  lazy val userName = fieldString("userName")

  def findOne(db: DB): Option[TeamUserTaskRow] = TeamUserTaskReader(db).findOne(this)
  def findOne: Option[TeamUserTaskRow] = TeamUserTaskReader(ValeyMongoGateway.getDb).findOne(this)

  def find(db: DB): List[TeamUserTaskRow] = TeamUserTaskReader(db).find(this)
  def find: List[TeamUserTaskRow] = TeamUserTaskReader(ValeyMongoGateway.getDb).find(this)

  /**
   * Returns an Iterator instead of a List, for result sets too large to hold at once.
   */
  def lazyFind(db: DB): Iterator[TeamUserTaskRow] = TeamUserTaskReader(db).lazyFind(this)
  def lazyFind: Iterator[TeamUserTaskRow] = TeamUserTaskReader(ValeyMongoGateway.getDb).lazyFind(this)

  def count(db: DB): Long = TeamUserTaskReader(db).count(this)
  def count: Long = TeamUserTaskReader(ValeyMongoGateway.getDb).count(this)

  /**
   * Derived from count(db) > 0, so one match and many matches give the same true.
   */
  def exists(db: DB): Boolean = count(db) > 0
  def exists: Boolean = count > 0

  def notExists(db: DB): Boolean = !exists(db)
  def notExists: Boolean = !exists
}

object TeamUserTaskQuery {
  def apply() = new TeamUserTaskQuery()
  def findById(id: ObjectId): Option[TeamUserTaskRow] = new TeamUserTaskQuery()._id.is(id).findOne
  def findById(id: ObjectId, db: DB): Option[TeamUserTaskRow] = new TeamUserTaskQuery()._id.is(id).findOne(db)
  def idExists(id: ObjectId): Boolean = new TeamUserTaskQuery()._id.is(id).exists
  def idExists(id: ObjectId, db: DB): Boolean = new TeamUserTaskQuery()._id.is(id).exists(db)
  /**
   * Builds the id filter without executing it, so callers can add criteria first.
   */
  def withId(id: ObjectId): TeamUserTaskQuery = new TeamUserTaskQuery()._id.is(id)
  /**
   * new ObjectId throws on malformed text, before any reader exists.
   */
  def findById(id: String): Option[TeamUserTaskRow] = findById(new ObjectId(id))
  def findById(id: String, db: DB): Option[TeamUserTaskRow] = findById(new ObjectId(id), db)
  def idExists(id: String): Boolean = idExists(new ObjectId(id))
  def idExists(id: String, db: DB): Boolean = idExists(new ObjectId(id), db)
  def withId(id: String): TeamUserTaskQuery = new TeamUserTaskQuery()._id.is(new ObjectId(id))
}
