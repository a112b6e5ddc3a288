/*
 * Builds filters over the "connector" collection and runs them through ConnectorReader, with a
 * companion for lookups by _id. The fields mirror those stored by ConnectorRow: _id,
 * flowEntry_oid, connectorName and taskNameList. Methods without a DB argument fetch
 * ValeyMongoGateway.getDb on each call, so they use whatever database the gateway holds at that
 * moment.
 */
package com.quamevex.valeymongo.connector

import org.bson.types.ObjectId
import com.mongodb.DB
import com.iteration3.smile.mongo.query.Query
import com.quamevex.valeymongo.ValeyMongoGateway

class ConnectorQuery(query: java.util.Map[String, Object] = new java.util.LinkedHashMap[String, Object](), ps: String = "") extends Query[ConnectorCollectionTypes](query, ps) {
  val collectionName = "connector"

  /**
   * Lazy, so a field builder is made only when a filter on that field is first used in this query.
   */
  lazy val _id = fieldObjectId("_id")
  lazy val flowEntry_oid = fieldObjectId("flowEntry_oid")
  lazy val connectorName = fieldString("connectorName")
  /**
   * Typed as a string list, matching the List[String] that ConnectorRow stores under the same key.
   */
  lazy val taskNameList = fieldStringList("taskNameList")

  def findOne(db: DB): Option[ConnectorRow] = ConnectorReader(db).findOne(this)
  def findOne: Option[ConnectorRow] = ConnectorReader(ValeyMongoGateway.getDb).findOne(this)

  def find(db: DB): List[ConnectorRow] = ConnectorReader(db).find(this)
  def find: List[ConnectorRow] = ConnectorReader(ValeyMongoGateway.getDb).find(this)

  def lazyFind(db: DB): Iterator[ConnectorRow] = ConnectorReader(db).lazyFind(this)
  def lazyFind: Iterator[ConnectorRow] = ConnectorReader(ValeyMongoGateway.getDb).lazyFind(this)

  def count(db: DB): Long = ConnectorReader(db).count(this)
  def count: Long = ConnectorReader(ValeyMongoGateway.getDb).count(this)

  /**
   * exists counts all matches; a count of zero gives false, any other count true.
   */
  def exists(db: DB): Boolean = count(db) > 0
  def exists: Boolean = count > 0

  def notExists(db: DB): Boolean = !exists(db)
  def notExists: Boolean = !exists
}

object ConnectorQuery {
  def apply() = new ConnectorQuery()
  def findById(id: ObjectId): Option[ConnectorRow] = new ConnectorQuery()._id.is(id).findOne
  def findById(id: ObjectId, db: DB): Option[ConnectorRow] = new ConnectorQuery()._id.is(id).findOne(db)
  def idExists(id: ObjectId): Boolean = new ConnectorQuery()._id.is(id).exists
  def idExists(id: ObjectId, db: DB): Boolean = new ConnectorQuery()._id.is(id).exists(db)
  def withId(id: ObjectId): ConnectorQuery = new ConnectorQuery()._id.is(id)
  /**
   * Invalid id text makes new ObjectId throw rather than return None or false.
   */
  def findById(id: String): Option[ConnectorRow] = findById(new ObjectId(id))
  def findById(id: String, db: DB): Option[ConnectorRow] = findById(new ObjectId(id), db)
  def idExists(id: String): Boolean = idExists(new ObjectId(id))
  def idExists(id: String, db: DB): Boolean = idExists(new ObjectId(id), db)
  def withId(id: String): ConnectorQuery = new ConnectorQuery()._id.is(new ObjectId(id))
}
