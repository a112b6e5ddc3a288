/*
 * Builds and runs filters against the team collection. Criteria are added through the field
 * accessors, each is(...) yielding a TeamQuery. The terminal methods then pass the query to a new
 * TeamReader, using either a given DB or ValeyMongoGateway.getDb. The companion object offers
 * lookups and existence checks by _id, taking either an ObjectId or its string form.
 */
package com.quamevex.gsmongo.team

import org.bson.types.ObjectId
import com.mongodb.DB
import com.iteration3.smile.mongo.query.Query
import com.quamevex.valeymongo.ValeyMongoGateway

/**
 * The query map and ps go unchanged to the Query base. The LinkedHashMap default keeps the order
 * in which criteria are added.
 */
class TeamQuery(query: java.util.Map[String, Object] = new java.util.LinkedHashMap[String, Object](), ps: String = "") extends Query[TeamCollectionTypes](query, ps) {
  val collectionName = "team"

  lazy val _id = fieldObjectId("_id")
  lazy val teamCode = fieldString("teamCode")
  lazy val flow = fieldString("flow")
  lazy val parentTeamCode = fieldString("parentTeamCode")
  /**
   * netNameList and taskNameList hold lists of strings, so they use fieldStringList instead of
   * fieldString.
   */
  lazy val netNameList = fieldStringList("netNameList")
  lazy val taskNameList = fieldStringList("taskNameList")

  def findOne(db: DB): Option[TeamRow] = TeamReader(db).findOne(this)
  def findOne: Option[TeamRow] = TeamReader(ValeyMongoGateway.getDb).findOne(this)

  def find(db: DB): List[TeamRow] = TeamReader(db).find(this)
  def find: List[TeamRow] = TeamReader(ValeyMongoGateway.getDb).find(this)

  def lazyFind(db: DB): Iterator[TeamRow] = TeamReader(db).lazyFind(this)
  def lazyFind: Iterator[TeamRow] = TeamReader(ValeyMongoGateway.getDb).lazyFind(this)

  /**
   * exists and notExists below both rely on this count, so each of them costs one count round
   * trip.
   */
  def count(db: DB): Long = TeamReader(db).count(this)
  def count: Long = TeamReader(ValeyMongoGateway.getDb).count(this)

  def exists(db: DB): Boolean = count(db) > 0
  def exists: Boolean = count > 0

  def notExists(db: DB): Boolean = !exists(db)
  def notExists: Boolean = !exists
}

object TeamQuery {
  def apply() = new TeamQuery()
  def findById(id: ObjectId): Option[TeamRow] = new TeamQuery()._id.is(id).findOne
  def findById(id: ObjectId, db: DB): Option[TeamRow] = new TeamQuery()._id.is(id).findOne(db)
  def idExists(id: ObjectId): Boolean = new TeamQuery()._id.is(id).exists
  def idExists(id: ObjectId, db: DB): Boolean = new TeamQuery()._id.is(id).exists(db)
  /**
   * Returns the query without running it, so further criteria can be chained before a terminal
   * call.
   */
  def withId(id: ObjectId): TeamQuery = new TeamQuery()._id.is(id)
  /**
   * new ObjectId throws for text that is not a valid hex id, before any lookup.
   */
  def findById(id: String): Option[TeamRow] = findById(new ObjectId(id))
  def findById(id: String, db: DB): Option[TeamRow] = findById(new ObjectId(id), db)
  def idExists(id: String): Boolean = idExists(new ObjectId(id))
  def idExists(id: String, db: DB): Boolean = idExists(new ObjectId(id), db)
  def withId(id: String): TeamQuery = new TeamQuery()._id.is(new ObjectId(id))
}
