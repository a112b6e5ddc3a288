/*
 * Maps task-entry documents to a fourteen-field row and back. TaskEntryCollectionTypes binds that
 * row, TaskEntryQuery and TaskEntryUpdate as the type parameter of the reader and writer on
 * task-entry. The auxiliary constructors read each key through BasicDbObjectWrapper with a typed
 * getter, and toDBObject writes the same keys with the matching putters.
 */
package com.quamevex.valeymongo.taskentry

import org.bson.types.ObjectId
import com.mongodb.{BasicDBObject, DB}
import com.iteration3.smile.{DateTime, JBoolean}
import com.iteration3.smile.common.ConstraintsChecker
import com.iteration3.smile.mongo.BasicDbObjectWrapper
import com.iteration3.smile.mongo.reader.{CollectionTypes, MongoReader, MongoWriter, RowObject}
import com.quamevex.valeymongo.ValeyMongoGateway
import com.quamevex.valeydata.enums.TaskState

/**
 * Reference fields default to null, but taskIndex and priority are Int and default to 0, so an
 * unset value and a real 0 look the same in the row. suspended is a JBoolean that defaults to
 * null.
 */
case class TaskEntryRow(
    _id: ObjectId = null,
    flowEntry_oid: ObjectId = null,
    fqFlowName: String = null,
    taskName: String = null,
    taskType: String = null,
    taskIndex: Int = 0,
    priority: Int = 0,
    state: TaskState.Value = null,
    inputData: BasicDBObject = null,
    outputData: BasicDBObject = null,
    parentTaskEntry_oid: ObjectId = null,
    assignedUserName: String = null,
    creationTime: DateTime = null,
    suspended: JBoolean = null
) extends RowObject {
  /**
   * The fourteen arguments are positional and must follow the primary constructor's order.
   * Swapping taskIndex and priority, for example, would still compile because both are Int.
   */
  def this(wrapper: BasicDbObjectWrapper) = this(
    wrapper.getObjectId("_id"),
    wrapper.getObjectId("flowEntry_oid"),
    wrapper.getString("fqFlowName"),
    wrapper.getString("taskName"),
    wrapper.getString("taskType"),
    wrapper.getInt("taskIndex"),
    wrapper.getInt("priority"),
    wrapper.getEnum("state", TaskState),
    wrapper.getBasicDBObject("inputData"),
    wrapper.getBasicDBObject("outputData"),
    wrapper.getObjectId("parentTaskEntry_oid"),
    wrapper.getString("assignedUserName"),
    wrapper.getDateTime("creationTime"),
    wrapper.getJBoolean("suspended"))

  /**
   * Wraps the raw object and delegates to the wrapper constructor above.
   */
  def this(dbObject: BasicDBObject) = this(new BasicDbObjectWrapper(dbObject))

  /**
   * Writes the same fourteen keys the wrapper constructor reads, so a key renamed in one place
   * must be renamed in the other.
   */
  def toDBObject: BasicDBObject = {
    val ret = new BasicDBObject()
    val wrapper = new BasicDbObjectWrapper(ret)
    wrapper.putObjectId("_id", _id)
    wrapper.putObjectId("flowEntry_oid", flowEntry_oid)
    wrapper.putString("fqFlowName", fqFlowName)
    wrapper.putString("taskName", taskName)
    wrapper.putString("taskType", taskType)
    wrapper.putInt("taskIndex", taskIndex)
    wrapper.putInt("priority", priority)
    wrapper.putEnum("state", state)
    wrapper.putBasicDBObject("inputData", inputData)
    wrapper.putBasicDBObject("outputData", outputData)
    wrapper.putObjectId("parentTaskEntry_oid", parentTaskEntry_oid)
    wrapper.putString("assignedUserName", assignedUserName)
    wrapper.putDateTime("creationTime", creationTime)
    wrapper.putJBoolean("suspended", suspended)
    ret
  }

  /**
   * Both maps are empty, so the checker is passed no constraints.
   */
  def check: Map[String, String] = {
    val constraints = Map[String, Boolean]()
    val messages = Map[String, String]()
    ConstraintsChecker.checkConstraints(constraints, messages)
  }
}

/**
 * Opens task-entry, the same name TaskEntryQuery.collectionName holds.
 */
class TaskEntryReader(db: DB) extends MongoReader[TaskEntryCollectionTypes](db, "task-entry")

object TaskEntryReader {
  /**
   * An omitted db is evaluated again on every call, so getDb runs each time.
   */
  def apply(db: DB = ValeyMongoGateway.getDb) = new TaskEntryReader(db)
}

class TaskEntryWriter(db: DB) extends MongoWriter[TaskEntryCollectionTypes](db, "task-entry") {
  /** No criteria: removes every document of the collection. */
  def remove(): Unit = remove(TaskEntryQuery())
  /**
   * The string id is parsed before remove, so a malformed id throws and nothing is removed.
   */
  def removeById(id: String): Unit = remove(TaskEntryQuery()._id.is(new ObjectId(id)))
  def removeById(id: ObjectId): Unit = remove(TaskEntryQuery()._id.is(id))
}

object TaskEntryWriter {
  def apply(db: DB = ValeyMongoGateway.getDb) = new TaskEntryWriter(db)
}

trait TaskEntryCollectionTypes extends CollectionTypes {
  type Row = TaskEntryRow
  type Query = TaskEntryQuery
  type Update = TaskEntryUpdate
}
