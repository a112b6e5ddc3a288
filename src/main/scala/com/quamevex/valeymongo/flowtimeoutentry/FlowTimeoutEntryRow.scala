/*
 * Converts flow-timeout-entry documents to a row holding only _id and back.
 * FlowTimeoutEntryCollectionTypes binds that row, FlowTimeoutEntryQuery and FlowTimeoutEntryUpdate
 * together as the type parameter of the reader and writer, both opened on flow-timeout-entry. The
 * auxiliary constructors build a row from a document, and toDBObject builds the document again.
 */
package com.quamevex.valeymongo.flowtimeoutentry

import org.bson.types.ObjectId
import com.mongodb.{BasicDBObject, DB}
import com.iteration3.smile.common.ConstraintsChecker
import com.iteration3.smile.mongo.BasicDbObjectWrapper
import com.iteration3.smile.mongo.reader.{CollectionTypes, MongoReader, MongoWriter, RowObject}
import com.quamevex.valeymongo.ValeyMongoGateway

case class FlowTimeoutEntryRow(
    _id: ObjectId = null
) extends RowObject {
  /**
   * The BasicDBObject constructor below wraps its argument and ends here, so both paths read _id
   * the same way.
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
   * No constraints or messages are declared, so the checker receives two empty maps.
   */
  def check: Map[String, String] = {
    val constraints = Map[String, Boolean]()
    val messages = Map[String, String]()
    ConstraintsChecker.checkConstraints(constraints, messages)
  }

  /**
   * Writes a null id as text, giving FlowTimeoutEntryRow(_id=null) where a set id shows its hex
   * string.
   */
  override def toString(): String = "FlowTimeoutEntryRow(" +
    (if (_id == null) "_id=null" else "_id=" + _id.toString) + ")"
}

class FlowTimeoutEntryReader(db: DB) extends MongoReader[FlowTimeoutEntryCollectionTypes](db, "flow-timeout-entry")

object FlowTimeoutEntryReader {
  /**
   * The default db is re-evaluated on each call that omits it.
   */
  def apply(db: DB = ValeyMongoGateway.getDb) = new FlowTimeoutEntryReader(db)
}

class FlowTimeoutEntryWriter(db: DB) extends MongoWriter[FlowTimeoutEntryCollectionTypes](db, "flow-timeout-entry") {
  /** No criteria: removes every document of the collection. */
  def remove(): Unit = remove(FlowTimeoutEntryQuery())
  /**
   * Parsing happens before remove, so an invalid hex string throws and nothing is deleted.
   */
  def removeById(id: String): Unit = remove(FlowTimeoutEntryQuery()._id.is(new ObjectId(id)))
  def removeById(id: ObjectId): Unit = remove(FlowTimeoutEntryQuery()._id.is(id))
}

object FlowTimeoutEntryWriter {
  def apply(db: DB = ValeyMongoGateway.getDb) = new FlowTimeoutEntryWriter(db)
}

trait FlowTimeoutEntryCollectionTypes extends CollectionTypes {
  type Row = FlowTimeoutEntryRow
  type Query = FlowTimeoutEntryQuery
  type Update = FlowTimeoutEntryUpdate
}
