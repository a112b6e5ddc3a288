/*
 * Maps task-entry documents to TaskRow and back, keeping only the task id and its flow id.
 * TaskCollectionTypes binds the row to TaskQuery and TaskUpdate for the reader and writer. Both
 * the reader and writer target the task-entry collection, the same one TaskQuery names, and
 * default to ValeyMongoGateway.getDb.
 */
package com.quamevex.valeyreadmongo.task

import org.bson.types.ObjectId
import com.mongodb.{BasicDBObject, DB}
import com.iteration3.smile.common.ConstraintsChecker
import com.iteration3.smile.mongo.BasicDbObjectWrapper
import com.iteration3.smile.mongo.reader.{CollectionTypes, MongoReader, MongoWriter, RowObject}
import com.quamevex.valeymongo.ValeyMongoGateway

/** The read model's view of a task-entry row: its id and its flow's id (stored as flowEntry_oid). */
case class TaskRow(
    _id: ObjectId = null,
    flow_oid: ObjectId = null
) extends RowObject {
  /**
   * The Scala field flow_oid is filled from the flowEntry_oid key, and toDBObject writes it back
   * under that same key, so the two must change together.
   */
  def this(wrapper: BasicDbObjectWrapper) = this(
    wrapper.getObjectId("_id"),
    wrapper.getObjectId("flowEntry_oid"))

  def this(dbObject: BasicDBObject) = this(new BasicDbObjectWrapper(dbObject))

  def toDBObject: BasicDBObject = {
    val ret = new BasicDBObject()
    val wrapper = new BasicDbObjectWrapper(ret)
    wrapper.putObjectId("_id", _id)
    wrapper.putObjectId("flowEntry_oid", flow_oid)
    ret
  }

  def check: Map[String, String] = {
    // No constraints are declared, so ConstraintsChecker gets two empty maps.
    val constraints = Map[String, Boolean]()
    val messages = Map[String, String]()
    ConstraintsChecker.checkConstraints(constraints, messages)
  }

  /**
   * Null ids print as field=null; for example, TaskRow(someId, null) gives
   * TaskRow(_id=someId,flow_oid=null).
   */
  override def toString(): String = "TaskRow(" +
    (if (_id == null) "_id=null" else "_id=" + _id.toString) + "," +
    (if (flow_oid == null) "flow_oid=null" else "flow_oid=" + flow_oid.toString) + ")"
}

class TaskReader(db: DB) extends MongoReader[TaskCollectionTypes](db, "task-entry")

object TaskReader {
  def apply(db: DB = ValeyMongoGateway.getDb) = new TaskReader(db)
}

class TaskWriter(db: DB) extends MongoWriter[TaskCollectionTypes](db, "task-entry") {
  /** No criteria: removes every document of the collection. */
  def remove(): Unit = remove(TaskQuery())
  def removeById(id: String): Unit = remove(TaskQuery()._id.is(new ObjectId(id)))
  def removeById(id: ObjectId): Unit = remove(TaskQuery()._id.is(id))
}

object TaskWriter {
  def apply(db: DB = ValeyMongoGateway.getDb) = new TaskWriter(db)
}

trait TaskCollectionTypes extends CollectionTypes {
  type Row = TaskRow
  type Query = TaskQuery
  type Update = TaskUpdate
}
