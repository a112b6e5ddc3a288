/*
 * Builds and runs filters against the team-user-role collection. Criteria are added through the
 * field accessors, including the integer maxTaskSize. The terminal methods then pass the query to
 * a new TeamUserRoleReader, using a given DB or ValeyMongoGateway.getDb. The companion object
 * wraps the common _id lookups and existence checks for both ObjectId and string ids.
 */
package com.quamevex.gsmongo.teamuserrole

import org.bson.types.ObjectId
import com.mongodb.DB
import com.iteration3.smile.mongo.query.Query
import com.quamevex.valeymongo.ValeyMongoGateway

/**
 * The arguments pass unchanged to the Query base. The LinkedHashMap default keeps criteria in
 * insertion order.
 */
class TeamUserRoleQuery(query: java.util.Map[String, Object] = new java.util.LinkedHashMap[String, Object](), ps: String = "") extends Query[TeamUserRoleCollectionTypes](query, ps) {
  val collectionName = "team-user-role"

  lazy val _id = fieldObjectId("_id")
  lazy val teamCode = fieldString("teamCode")
  lazy val userName = fieldString("userName")
  lazy val role = fieldString("role")
  /**
   * maxTaskSize is the one integer field here, so it uses fieldInt.
   */
  lazy val maxTaskSize = fieldInt("maxTaskSize")

  def findOne(db: DB): Option[TeamUserRoleRow] = TeamUserRoleReader(db).findOne(this)
  def findOne: Option[TeamUserRoleRow] = TeamUserRoleReader(ValeyMongoGateway.getDb).findOne(this)

  def find(db: DB): List[TeamUserRoleRow] = TeamUserRoleReader(db).find(this)
  def find: List[TeamUserRoleRow] = TeamUserRoleReader(ValeyMongoGateway.getDb).find(this)

  def lazyFind(db: DB): Iterator[TeamUserRoleRow] = TeamUserRoleReader(db).lazyFind(this)
  def lazyFind: Iterator[TeamUserRoleRow] = TeamUserRoleReader(ValeyMongoGateway.getDb).lazyFind(this)

  /**
   * exists and notExists are derived from this count, so each issues one count.
   */
  def count(db: DB): Long = TeamUserRoleReader(db).count(this)
  def count: Long = TeamUserRoleReader(ValeyMongoGateway.getDb).count(this)

  def exists(db: DB): Boolean = count(db) > 0
  def exists: Boolean = count > 0

  def notExists(db: DB): Boolean = !exists(db)
  def notExists: Boolean = !exists
}

object TeamUserRoleQuery {
  def apply() = new TeamUserRoleQuery()
  def findById(id: ObjectId): Option[TeamUserRoleRow] = new TeamUserRoleQuery()._id.is(id).findOne
  def findById(id: ObjectId, db: DB): Option[TeamUserRoleRow] = new TeamUserRoleQuery()._id.is(id).findOne(db)
  def idExists(id: ObjectId): Boolean = new TeamUserRoleQuery()._id.is(id).exists
  def idExists(id: ObjectId, db: DB): Boolean = new TeamUserRoleQuery()._id.is(id).exists(db)
  /**
   * Returns the filtered query without running it, ready for more criteria.
   */
  def withId(id: ObjectId): TeamUserRoleQuery = new TeamUserRoleQuery()._id.is(id)
  /**
   * new ObjectId throws for text that is not a valid hex id, so the failure comes before any
   * query.
   */
  def findById(id: String): Option[TeamUserRoleRow] = findById(new ObjectId(id))
  def findById(id: String, db: DB): Option[TeamUserRoleRow] = findById(new ObjectId(id), db)
  def idExists(id: String): Boolean = idExists(new ObjectId(id))
  def idExists(id: String, db: DB): Boolean = idExists(new ObjectId(id), db)
  def withId(id: String): TeamUserRoleQuery = new TeamUserRoleQuery()._id.is(new ObjectId(id))
}
