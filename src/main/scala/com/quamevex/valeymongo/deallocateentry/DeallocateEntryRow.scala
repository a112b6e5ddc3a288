/*
 * Maps a "deallocate-entry" document, which pairs a taskEntry_oid with a userName, to and from
 * BSON. DeallocateEntryChecker scans the collection for rows whose constraint check reports
 * anything, and DeallocateEntryCollectionTypes binds the row, query and update types so the
 * generic reader and writer return DeallocateEntryRow.
 */
package com.quamevex.valeymongo.deallocateentry

import org.bson.types.ObjectId
import com.mongodb.{BasicDBObject, DB}
import com.iteration3.smile.common.ConstraintsChecker
import com.iteration3.smile.mongo.BasicDbObjectWrapper
import com.iteration3.smile.mongo.MongoChecker
import com.iteration3.smile.mongo.reader.{CollectionTypes, MongoReader, MongoWriter, RowObject}
import com.quamevex.valeymongo.ValeyMongoGateway

/**
 * No toString override here, so the case class form is used, printing null fields as null.
 */
case class DeallocateEntryRow(
    _id: ObjectId = null,
    taskEntry_oid: ObjectId = null,
    userName: String = null
) extends RowObject {
  def this(wrapper: BasicDbObjectWrapper) = this(
    wrapper.getObjectId("_id"),
    wrapper.getObjectId("taskEntry_oid"),
    wrapper.getString("userName"))

  def this(dbObject: BasicDBObject) = this(new BasicDbObjectWrapper(dbObject))

  /**
   * Keys match those read by the wrapper constructor, so reading a document and writing the row
   * back keeps all three fields.
   */
  def toDBObject: BasicDBObject = {
    val ret = new BasicDBObject()
    val wrapper = new BasicDbObjectWrapper(ret)
    wrapper.putObjectId("_id", _id)
    wrapper.putObjectId("taskEntry_oid", taskEntry_oid)
    wrapper.putString("userName", userName)
    ret
  }

  /**
   * Empty constraint and message maps: this row type declares no constraints.
   */
  def check: Map[String, String] = {
    val constraints = Map[String, Boolean]()
    val messages = Map[String, String]()
    ConstraintsChecker.checkConstraints(constraints, messages)
  }
}

class DeallocateEntryReader(db: DB) extends MongoReader[DeallocateEntryCollectionTypes](db, "deallocate-entry")

object DeallocateEntryReader {
  def apply(db: DB = ValeyMongoGateway.getDb) = new DeallocateEntryReader(db)
}

class DeallocateEntryWriter(db: DB) extends MongoWriter[DeallocateEntryCollectionTypes](db, "deallocate-entry") {
  /** No criteria: removes every document of the collection. */
  def remove(): Unit = remove(DeallocateEntryQuery())
  def removeById(id: String): Unit = remove(DeallocateEntryQuery()._id.is(new ObjectId(id)))
  def removeById(id: ObjectId): Unit = remove(DeallocateEntryQuery()._id.is(id))
}

object DeallocateEntryWriter {
  def apply(db: DB = ValeyMongoGateway.getDb) = new DeallocateEntryWriter(db)
}

object DeallocateEntryChecker extends MongoChecker {
  /**
   * Reads rows one at a time via lazyFind and keeps only those with a non-empty check, keyed by
   * the row's _id text with the reported keys joined as Constraint(k1,k2).
   */
  def check: Map[String, String] = {
    val ret = scala.collection.mutable.Map.empty[String, String]
    DeallocateEntryQuery().lazyFind.foreach { row =>
      val check = row.check
      if (check.nonEmpty) ret += (row._id.toString -> check.keySet.toList.mkString("Constraint(", ",", ")"))
    }
    ret.toMap
  }
}

trait DeallocateEntryCollectionTypes extends CollectionTypes {
  type Row = DeallocateEntryRow
  type Query = DeallocateEntryQuery
  type Update = DeallocateEntryUpdate
}
