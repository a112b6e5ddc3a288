/*
 * Builds and runs filters against the user collection. Criteria are added through the accessors
 * for _id, userName, passwordHash and active. The terminal methods pass the query to a new
 * UserReader, using a given DB or ValeyMongoGateway.getDb. The companion object provides _id
 * lookups, existence checks and query builders that accept ObjectId or string ids.
 */
package com.quamevex.gsmongo.user

import org.bson.types.ObjectId
import com.mongodb.DB
import com.iteration3.smile.mongo.query.Query
import com.quamevex.valeymongo.ValeyMongoGateway

/**
 * The arguments pass unchanged to the Query base. The LinkedHashMap default keeps criteria in
 * insertion order.
 */
class UserQuery(query: java.util.Map[String, Object] = new java.util.LinkedHashMap[String, Object](), ps: String = "") extends Query[UserCollectionTypes](query, ps) {
  val collectionName = "user"

  lazy val _id = fieldObjectId("_id")
  lazy val userName = fieldString("userName")
  lazy val passwordHash = fieldString("passwordHash")
  /**
   * active is a boxed JBoolean, so it uses fieldJBoolean. UserRow's fullName, robot and
   * maxTaskSize have no accessor in this query.
   */
  lazy val active = fieldJBoolean("active")

  def findOne(db: DB): Option[UserRow] = UserReader(db).findOne(this)
  def findOne: Option[UserRow] = UserReader(ValeyMongoGateway.getDb).findOne(this)

  def find(db: DB): List[UserRow] = UserReader(db).find(this)
  def find: List[UserRow] = UserReader(ValeyMongoGateway.getDb).find(this)

  def lazyFind(db: DB): Iterator[UserRow] = UserReader(db).lazyFind(this)
  def lazyFind: Iterator[UserRow] = UserReader(ValeyMongoGateway.getDb).lazyFind(this)

  /**
   * exists and notExists are both built on this count.
   */
  def count(db: DB): Long = UserReader(db).count(this)
  def count: Long = UserReader(ValeyMongoGateway.getDb).count(this)

  def exists(db: DB): Boolean = count(db) > 0
  def exists: Boolean = count > 0

  def notExists(db: DB): Boolean = !exists(db)
  def notExists: Boolean = !exists
}

object UserQuery {
  def apply() = new UserQuery()
  def findById(id: ObjectId): Option[UserRow] = new UserQuery()._id.is(id).findOne
  def findById(id: ObjectId, db: DB): Option[UserRow] = new UserQuery()._id.is(id).findOne(db)
  def idExists(id: ObjectId): Boolean = new UserQuery()._id.is(id).exists
  def idExists(id: ObjectId, db: DB): Boolean = new UserQuery()._id.is(id).exists(db)
  /**
   * Returns the filtered query without running it, so more criteria can follow.
   */
  def withId(id: ObjectId): UserQuery = new UserQuery()._id.is(id)
  /**
   * new ObjectId throws on text that is not a valid hex id, before any reader is built.
   */
  def findById(id: String): Option[UserRow] = findById(new ObjectId(id))
  def findById(id: String, db: DB): Option[UserRow] = findById(new ObjectId(id), db)
  def idExists(id: String): Boolean = idExists(new ObjectId(id))
  def idExists(id: String, db: DB): Boolean = idExists(new ObjectId(id), db)
  def withId(id: String): UserQuery = new UserQuery()._id.is(new ObjectId(id))
}
