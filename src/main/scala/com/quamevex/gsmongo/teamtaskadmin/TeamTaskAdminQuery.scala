/*
 * Builds and runs filters against the team-task-admin collection. Criteria are added through the
 * field accessors, whose is(...) calls return a TeamTaskAdminQuery. The terminal methods then give
 * the query to a new TeamTaskAdminReader, using either a given DB or ValeyMongoGateway.getDb. The
 * companion object adds id-based lookup, existence checks and query builders.
 */
package com.quamevex.gsmongo.teamtaskadmin

import org.bson.types.ObjectId
import com.mongodb.DB
import com.iteration3.smile.mongo.query.Query
import com.quamevex.valeymongo.ValeyMongoGateway

/**
 * The arguments pass unchanged to the Query base. The LinkedHashMap default keeps criteria in
 * insertion order.
 */
class TeamTaskAdminQuery(query: java.util.Map[String, Object] = new java.util.LinkedHashMap[String, Object](), ps: String = "") extends Query[TeamTaskAdminCollectionTypes](query, ps) {
  val collectionName = "team-task-admin"

  lazy val _id = fieldObjectId("_id")
  lazy val teamCode = fieldString("teamCode")
  /**
   * fqTaskName and taskName are separate stored keys, and each can be filtered on independently.
   */
  lazy val fqTaskName = fieldString("fqTaskName")
  lazy val taskName = fieldString("taskName")
  lazy val userName = fieldString("userName")

  def findOne(db: DB): Option[TeamTaskAdminRow] = TeamTaskAdminReader(db).findOne(this)
  def findOne: Option[TeamTaskAdminRow] = TeamTaskAdminReader(ValeyMongoGateway.getDb).findOne(this)

  def find(db: DB): List[TeamTaskAdminRow] = TeamTaskAdminReader(db).find(this)
  def find: List[TeamTaskAdminRow] = TeamTaskAdminReader(ValeyMongoGateway.getDb).find(this)

  /**
   * Returns an Iterator from the reader, not a List; it is meant for large result sets.
   */
  def lazyFind(db: DB): Iterator[TeamTaskAdminRow] = TeamTaskAdminReader(db).lazyFind(this)
  def lazyFind: Iterator[TeamTaskAdminRow] = TeamTaskAdminReader(ValeyMongoGateway.getDb).lazyFind(this)

  def count(db: DB): Long = TeamTaskAdminReader(db).count(this)
  def count: Long = TeamTaskAdminReader(ValeyMongoGateway.getDb).count(this)

  /**
   * Decided by count(db) > 0, so a single match and many matches both give true.
   */
  def exists(db: DB): Boolean = count(db) > 0
  def exists: Boolean = count > 0

  def notExists(db: DB): Boolean = !exists(db)
  def notExists: Boolean = !exists
}

object TeamTaskAdminQuery {
  def apply() = new TeamTaskAdminQuery()
  def findById(id: ObjectId): Option[TeamTaskAdminRow] = new TeamTaskAdminQuery()._id.is(id).findOne
  def findById(id: ObjectId, db: DB): Option[TeamTaskAdminRow] = new TeamTaskAdminQuery()._id.is(id).findOne(db)
  def idExists(id: ObjectId): Boolean = new TeamTaskAdminQuery()._id.is(id).exists
  def idExists(id: ObjectId, db: DB): Boolean = new TeamTaskAdminQuery()._id.is(id).exists(db)
  /**
   * Builds the id filter without running it, leaving the caller to add criteria or pick a terminal
   * method.
   */
  def withId(id: ObjectId): TeamTaskAdminQuery = new TeamTaskAdminQuery()._id.is(id)
  /**
   * String ids are parsed with new ObjectId, which throws on malformed text before the reader is
   * created.
   */
  def findById(id: String): Option[TeamTaskAdminRow] = findById(new ObjectId(id))
  def findById(id: String, db: DB): Option[TeamTaskAdminRow] = findById(new ObjectId(id), db)
  def idExists(id: String): Boolean = idExists(new ObjectId(id))
  def idExists(id: String, db: DB): Boolean = idExists(new ObjectId(id), db)
  def withId(id: String): TeamTaskAdminQuery = new TeamTaskAdminQuery()._id.is(new ObjectId(id))
}
