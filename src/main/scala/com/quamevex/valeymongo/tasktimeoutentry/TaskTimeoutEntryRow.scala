/*
 * Maps documents of the task-timeout-entry collection, which hold only an _id, to
 * TaskTimeoutEntryRow and back. TaskTimeoutEntryCollectionTypes binds that row to its query and
 * update types, and the reader and writer share those types. The reader and writer name the same
 * collection string, and their companion apply methods fall back to ValeyMongoGateway.getDb when
 * no DB is passed.
 */
package com.quamevex.valeymongo.tasktimeoutentry

import org.bson.types.ObjectId
import com.mongodb.{BasicDBObject, DB}
import com.iteration3.smile.common.ConstraintsChecker
import com.iteration3.smile.mongo.BasicDbObjectWrapper
import com.iteration3.smile.mongo.reader.{CollectionTypes, MongoReader, MongoWriter, RowObject}
import com.quamevex.valeymongo.ValeyMongoGateway

case class TaskTimeoutEntryRow(
    _id: ObjectId = null
) extends RowObject {
  /**
   * Reads _id from the wrapped document; the BasicDBObject constructor below wraps its argument
   * and funnels it through here.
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
   * No constraints are declared, so both maps handed to ConstraintsChecker are empty.
   */
  def check: Map[String, String] = {
    val constraints = Map[String, Boolean]()
    val messages = Map[String, String]()
    ConstraintsChecker.checkConstraints(constraints, messages)
  }

  /**
   * A null _id prints as _id=null instead of calling toString on null.
   */
  override def toString(): String = "TaskTimeoutEntryRow(" +
    (if (_id == null) "_id=null" else "_id=" + _id.toString) + ")"
}

class TaskTimeoutEntryReader(db: DB) extends MongoReader[TaskTimeoutEntryCollectionTypes](db, "task-timeout-entry")

object TaskTimeoutEntryReader {
  def apply(db: DB = ValeyMongoGateway.getDb) = new TaskTimeoutEntryReader(db)
}

class TaskTimeoutEntryWriter(db: DB) extends MongoWriter[TaskTimeoutEntryCollectionTypes](db, "task-timeout-entry") {
  /** No criteria: removes every document of the collection. */
  def remove(): Unit = remove(TaskTimeoutEntryQuery())
  /**
   * new ObjectId(id) throws IllegalArgumentException for a string that is not a valid ObjectId hex
   * string, before anything is removed.
   */
  def removeById(id: String): Unit = remove(TaskTimeoutEntryQuery()._id.is(new ObjectId(id)))
  def removeById(id: ObjectId): Unit = remove(TaskTimeoutEntryQuery()._id.is(id))
}

object TaskTimeoutEntryWriter {
  def apply(db: DB = ValeyMongoGateway.getDb) = new TaskTimeoutEntryWriter(db)
}

trait TaskTimeoutEntryCollectionTypes extends CollectionTypes {
  type Row = TaskTimeoutEntryRow
  type Query = TaskTimeoutEntryQuery
  type Update = TaskTimeoutEntryUpdate
}
