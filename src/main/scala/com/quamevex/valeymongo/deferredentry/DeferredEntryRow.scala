/*
 * Maps a "deferred-entry" document, which holds only an _id, to and from BSON, and binds
 * DeferredEntryReader and DeferredEntryWriter to this collection through
 * DeferredEntryCollectionTypes.
 */
package com.quamevex.valeymongo.deferredentry

import org.bson.types.ObjectId
import com.mongodb.{BasicDBObject, DB}
import com.iteration3.smile.common.ConstraintsChecker
import com.iteration3.smile.mongo.BasicDbObjectWrapper
import com.iteration3.smile.mongo.reader.{CollectionTypes, MongoReader, MongoWriter, RowObject}
import com.quamevex.valeymongo.ValeyMongoGateway

case class DeferredEntryRow(
    _id: ObjectId = null
) extends RowObject {
  /**
   * Builds the row from a wrapped document by reading _id, the same key toDBObject writes.
   */
  def this(wrapper: BasicDbObjectWrapper) = this(
    wrapper.getObjectId("_id"))

  def this(dbObject: BasicDBObject) = this(new BasicDbObjectWrapper(dbObject))

  def toDBObject: BasicDBObject = {
    val ret = new BasicDBObject()
    val wrapper = new BasicDbObjectWrapper(ret)
    wrapper.putObjectId("_id", _id)
    ret
  }

  /**
   * Both maps are empty, so no constraint is declared for this row type.
   */
  def check: Map[String, String] = {
    val constraints = Map[String, Boolean]()
    val messages = Map[String, String]()
    ConstraintsChecker.checkConstraints(constraints, messages)
  }

  /**
   * A row with a null _id prints as DeferredEntryRow(_id=null).
   */
  override def toString(): String = "DeferredEntryRow(" +
    (if (_id == null) "_id=null" else "_id=" + _id.toString) + ")"
}

class DeferredEntryReader(db: DB) extends MongoReader[DeferredEntryCollectionTypes](db, "deferred-entry")

object DeferredEntryReader {
  def apply(db: DB = ValeyMongoGateway.getDb) = new DeferredEntryReader(db)
}

class DeferredEntryWriter(db: DB) extends MongoWriter[DeferredEntryCollectionTypes](db, "deferred-entry") {
  /** No criteria: removes every document of the collection. */
  def remove(): Unit = remove(DeferredEntryQuery())
  /**
   * Converting the text with new ObjectId throws on a malformed id, so nothing is removed in that
   * case.
   */
  def removeById(id: String): Unit = remove(DeferredEntryQuery()._id.is(new ObjectId(id)))
  def removeById(id: ObjectId): Unit = remove(DeferredEntryQuery()._id.is(id))
}

object DeferredEntryWriter {
  def apply(db: DB = ValeyMongoGateway.getDb) = new DeferredEntryWriter(db)
}

trait DeferredEntryCollectionTypes extends CollectionTypes {
  type Row = DeferredEntryRow
  type Query = DeferredEntryQuery
  type Update = DeferredEntryUpdate
}
