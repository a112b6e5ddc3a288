/*
 * Builds and runs filters against the app-user-role collection. Criteria are added through the
 * field accessors, whose is(...) calls yield a query of this same type, as withId's declared
 * return type shows. The terminal methods then hand the finished query to a new AppUserRoleReader.
 * Each terminal method has two forms: one takes an explicit DB, and the other uses
 * ValeyMongoGateway.getDb. The companion object wraps the usual lookups by _id.
 */
package com.quamevex.gsmongo.appuserrole

import org.bson.types.ObjectId
import com.mongodb.DB
import com.iteration3.smile.mongo.query.Query
import com.quamevex.valeymongo.ValeyMongoGateway

/**
 * The query map and ps are passed unchanged to the smile Query base. The LinkedHashMap default
 * keeps criteria in the order they are added.
 */
class AppUserRoleQuery(query: java.util.Map[String, Object] = new java.util.LinkedHashMap[String, Object](), ps: String = "") extends Query[AppUserRoleCollectionTypes](query, ps) {
  val collectionName = "app-user-role"

  lazy val _id = fieldObjectId("_id")
  lazy val appId = fieldString("appId")
  lazy val userName = fieldString("userName")
  lazy val role = fieldString("role")

  /**
   * Each call builds a new reader, so one query value can be run against several databases in
   * turn.
   */
  def findOne(db: DB): Option[AppUserRoleRow] = AppUserRoleReader(db).findOne(this)
  def findOne: Option[AppUserRoleRow] = AppUserRoleReader(ValeyMongoGateway.getDb).findOne(this)

  def find(db: DB): List[AppUserRoleRow] = AppUserRoleReader(db).find(this)
  def find: List[AppUserRoleRow] = AppUserRoleReader(ValeyMongoGateway.getDb).find(this)

  def lazyFind(db: DB): Iterator[AppUserRoleRow] = AppUserRoleReader(db).lazyFind(this)
  def lazyFind: Iterator[AppUserRoleRow] = AppUserRoleReader(ValeyMongoGateway.getDb).lazyFind(this)

  def count(db: DB): Long = AppUserRoleReader(db).count(this)
  def count: Long = AppUserRoleReader(ValeyMongoGateway.getDb).count(this)

  /**
   * Existence is decided by running a full count, not by fetching a row: a count of 0 gives false,
   * and 1 or more gives true.
   */
  def exists(db: DB): Boolean = count(db) > 0
  def exists: Boolean = count > 0

  def notExists(db: DB): Boolean = !exists(db)
  def notExists: Boolean = !exists
}

object AppUserRoleQuery {
  def apply() = new AppUserRoleQuery()
  def findById(id: ObjectId): Option[AppUserRoleRow] = new AppUserRoleQuery()._id.is(id).findOne
  def findById(id: ObjectId, db: DB): Option[AppUserRoleRow] = new AppUserRoleQuery()._id.is(id).findOne(db)
  def idExists(id: ObjectId): Boolean = new AppUserRoleQuery()._id.is(id).exists
  def idExists(id: ObjectId, db: DB): Boolean = new AppUserRoleQuery()._id.is(id).exists(db)
  def withId(id: ObjectId): AppUserRoleQuery = new AppUserRoleQuery()._id.is(id)
  /**
   * String ids are parsed with new ObjectId before any database call, so text that is not a valid
   * hex ObjectId throws at once.
   */
  def findById(id: String): Option[AppUserRoleRow] = findById(new ObjectId(id))
  def findById(id: String, db: DB): Option[AppUserRoleRow] = findById(new ObjectId(id), db)
  def idExists(id: String): Boolean = idExists(new ObjectId(id))
  def idExists(id: String, db: DB): Boolean = idExists(new ObjectId(id), db)
  def withId(id: String): AppUserRoleQuery = new AppUserRoleQuery()._id.is(new ObjectId(id))
}
