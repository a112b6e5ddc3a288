/*
 * Maps a "flow-entry" document to FlowEntryRow and back, and binds FlowEntryReader and
 * FlowEntryWriter to that collection. A row holds the flow's fqFlowName and netName, its priority
 * and FlowState, a nested data document, a teamCode, a parentTaskEntry_oid, its creationTime, and
 * a cancelSourceId with a cancelReason. The wrapper constructor and toDBObject use the same eleven
 * keys, so a document read and written back keeps the fields this row declares.
 */
package com.quamevex.valeymongo.flowentry

import org.bson.types.ObjectId
import com.mongodb.{BasicDBObject, DB}
import com.iteration3.smile.DateTime
import com.iteration3.smile.common.ConstraintsChecker
import com.iteration3.smile.mongo.BasicDbObjectWrapper
import com.iteration3.smile.mongo.reader.{CollectionTypes, MongoReader, MongoWriter, RowObject}
import com.quamevex.valeymongo.ValeyMongoGateway
import com.quamevex.valeydata.enums.FlowState

/**
 * priority is an Int defaulting to 0 while every other field defaults to null, so a default-built
 * row carries priority 0 rather than null.
 */
case class FlowEntryRow(
    _id: ObjectId = null,
    fqFlowName: String = null,
    netName: String = null,
    priority: Int = 0,
    state: FlowState.Value = null,
    data: BasicDBObject = null,
    teamCode: String = null,
    parentTaskEntry_oid: ObjectId = null,
    creationTime: DateTime = null,
    cancelSourceId: ObjectId = null,
    cancelReason: String = null
) extends RowObject {
  def this(wrapper: BasicDbObjectWrapper) = this(
    wrapper.getObjectId("_id"),
    wrapper.getString("fqFlowName"),
    wrapper.getString("netName"),
    wrapper.getInt("priority"),
    wrapper.getEnum("state", FlowState),
    wrapper.getBasicDBObject("data"),
    wrapper.getString("teamCode"),
    wrapper.getObjectId("parentTaskEntry_oid"),
    wrapper.getDateTime("creationTime"),
    wrapper.getObjectId("cancelSourceId"),
    wrapper.getString("cancelReason"))

  def this(dbObject: BasicDBObject) = this(new BasicDbObjectWrapper(dbObject))

  /**
   * Builds a new BasicDBObject from the row's fields alone, so keys in a stored document that this
   * row does not declare are not written back.
   */
  def toDBObject: BasicDBObject = {
    val ret = new BasicDBObject()
    val wrapper = new BasicDbObjectWrapper(ret)
    wrapper.putObjectId("_id", _id)
    wrapper.putString("fqFlowName", fqFlowName)
    wrapper.putString("netName", netName)
    wrapper.putInt("priority", priority)
    wrapper.putEnum("state", state)
    wrapper.putBasicDBObject("data", data)
    wrapper.putString("teamCode", teamCode)
    wrapper.putObjectId("parentTaskEntry_oid", parentTaskEntry_oid)
    wrapper.putDateTime("creationTime", creationTime)
    wrapper.putObjectId("cancelSourceId", cancelSourceId)
    wrapper.putString("cancelReason", cancelReason)
    ret
  }

  /**
   * No constraints are declared, so the check is built from empty inputs.
   */
  def check: Map[String, String] = {
    val constraints = Map[String, Boolean]()
    val messages = Map[String, String]()
    ConstraintsChecker.checkConstraints(constraints, messages)
  }
}

class FlowEntryReader(db: DB) extends MongoReader[FlowEntryCollectionTypes](db, "flow-entry")

object FlowEntryReader {
  def apply(db: DB = ValeyMongoGateway.getDb) = new FlowEntryReader(db)
}

/**
 * Writes to the same "flow-entry" name that FlowEntryQuery declares as its collectionName.
 */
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
