package com.quamevex.valeymongo.flowentry

import org.bson.types.ObjectId
import com.mongodb.{BasicDBObject, DB}
import com.iteration3.smile.common.ConstraintsChecker
import com.iteration3.smile.mongo.BasicDbObjectWrapper
import com.iteration3.smile.mongo.reader.{CollectionTypes, MongoReader, MongoWriter, RowObject}
import com.quamevex.valeymongo.ValeyMongoGateway

case class FlowEntryRow(
    _id: ObjectId = null
) extends RowObject {
  def this(wrapper: BasicDbObjectWrapper) = this(
    wrapper.getObjectId("_id"))

  def this(dbObject: BasicDBObject) = this(new BasicDbObjectWrapper(dbObject))

  def toDBObject: BasicDBObject = {
    val ret = new BasicDBObject()
    val wrapper = new BasicDbObjectWrapper(ret)
    wrapper.putObjectId("_id", _id)
    ret
  }

  def check: Map[String, String] = {
    val constraints = Map[String, Boolean]()
    val messages = Map[String, String]()
    ConstraintsChecker.checkConstraints(constraints, messages)
  }

  override def toString(): String = "FlowEntryRow(" +
    (if (_id == null) "_id=null" else "_id=" + _id.toString) + ")"
}

class FlowEntryReader(db: DB) extends MongoReader[FlowEntryCollectionTypes](db, "flow-entry")

object FlowEntryReader {
  def apply(db: DB = ValeyMongoGateway.getDb) = new FlowEntryReader(db)
}

class FlowEntryWriter(db: DB) extends MongoWriter[FlowEntryCollectionTypes](db, "flow-entry") {
  /** No criteria: removes every document of the collection. */
  def remove(): Unit = remove(FlowEntryQuery())
  def removeById(id: String): Unit = remove(FlowEntryQuery()._id.is(new ObjectId(id)))
  def removeById(id: ObjectId): Unit = remove(FlowEntryQuery()._id.is(id))
}

object FlowEntryWriter {
  def apply(db: DB = ValeyMongoGateway.getDb) = new FlowEntryWriter(db)
}

trait FlowEntryCollectionTypes extends CollectionTypes {
  type Row = FlowEntryRow
  type Query = FlowEntryQuery
  type Update = FlowEntryUpdate
}
