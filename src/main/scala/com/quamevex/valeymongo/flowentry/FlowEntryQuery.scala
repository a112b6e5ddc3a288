/*
 * Builds filters over the "flow-entry" collection and runs them through FlowEntryReader, with
 * companion shortcuts for lookups by _id. The filterable fields are _id, fqFlowName, state,
 * parentTaskEntry_oid and creationTime; the other stored fields of FlowEntryRow have no filter
 * here. Methods without a DB argument use ValeyMongoGateway.getDb as it stands at the call.
 */
package com.quamevex.valeymongo.flowentry

import org.bson.types.ObjectId
import com.mongodb.DB
import com.iteration3.smile.mongo.query.Query
import com.quamevex.valeymongo.ValeyMongoGateway
import com.quamevex.valeydata.enums.FlowState

class FlowEntryQuery(query: java.util.Map[String, Object] = new java.util.LinkedHashMap[String, Object](), ps: String = "") extends Query[FlowEntryCollectionTypes](query, ps) {
  val collectionName = "flow-entry"

  lazy val _id = fieldObjectId("_id")
  lazy val fqFlowName = fieldString("fqFlowName")
  /**
   * Bound to the stored FlowState enumeration, the same one FlowEntryRow reads, so a state held in
   * another enumeration must be converted to FlowState first.
   */
  lazy val state = fieldEnum("state", FlowState)
  lazy val parentTaskEntry_oid = fieldObjectId("parentTaskEntry_oid")
  /**
   * Matches the DateTime that FlowEntryRow stores under creationTime.
   */
  lazy val creationTime = fieldDateTime("creationTime")

  def findOne(db: DB): Option[FlowEntryRow] = FlowEntryReader(db).findOne(this)
  def findOne: Option[FlowEntryRow] = FlowEntryReader(ValeyMongoGateway.getDb).findOne(this)

  def find(db: DB): List[FlowEntryRow] = FlowEntryReader(db).find(this)
  def find: List[FlowEntryRow] = FlowEntryReader(ValeyMongoGateway.getDb).find(this)

  def lazyFind(db: DB): Iterator[FlowEntryRow] = FlowEntryReader(db).lazyFind(this)
  def lazyFind: Iterator[FlowEntryRow] = FlowEntryReader(ValeyMongoGateway.getDb).lazyFind(this)

  def count(db: DB): Long = FlowEntryReader(db).count(this)
  def count: Long = FlowEntryReader(ValeyMongoGateway.getDb).count(this)

  /**
   * Counts every matching flow; true for a count of one or more.
   */
  def exists(db: DB): Boolean = count(db) > 0
  def exists: Boolean = count > 0

  def notExists(db: DB): Boolean = !exists(db)
  def notExists: Boolean = !exists
}

object FlowEntryQuery {
  def apply() = new FlowEntryQuery()
  def findById(id: ObjectId): Option[FlowEntryRow] = new FlowEntryQuery()._id.is(id).findOne
  def findById(id: ObjectId, db: DB): Option[FlowEntryRow] = new FlowEntryQuery()._id.is(id).findOne(db)
  def idExists(id: ObjectId): Boolean = new FlowEntryQuery()._id.is(id).exists
  def idExists(id: ObjectId, db: DB): Boolean = new FlowEntryQuery()._id.is(id).exists(db)
  def withId(id: ObjectId): FlowEntryQuery = new FlowEntryQuery()._id.is(id)
  /**
   * new ObjectId throws on text that is not a valid id, before the database is queried.
   */
  def findById(id: String): Option[FlowEntryRow] = findById(new ObjectId(id))
  def findById(id: String, db: DB): Option[FlowEntryRow] = findById(new ObjectId(id), db)
  def idExists(id: String): Boolean = idExists(new ObjectId(id))
  def idExists(id: String, db: DB): Boolean = idExists(new ObjectId(id), db)
  def withId(id: String): FlowEntryQuery = new FlowEntryQuery()._id.is(new ObjectId(id))
}
