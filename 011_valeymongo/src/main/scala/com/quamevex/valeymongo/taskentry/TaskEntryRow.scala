package com.quamevex.valeymongo.taskentry

import org.bson.types.ObjectId
import com.mongodb.{BasicDBObject, DB}
import com.iteration3.smile.common.ConstraintsChecker
import com.iteration3.smile.mongo.BasicDbObjectWrapper
import com.iteration3.smile.mongo.reader.{CollectionTypes, MongoReader, MongoWriter, RowObject}
import com.quamevex.valeymongo.ValeyMongoGateway

case class TaskEntryRow(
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

  override def toString(): String = "TaskEntryRow(" +
    (if (_id == null) "_id=null" else "_id=" + _id.toString) + ")"
}

class TaskEntryReader(db: DB) extends MongoReader[TaskEntryCollectionTypes](db, "task-entry")

object TaskEntryReader {
  def apply(db: DB = ValeyMongoGateway.getDb) = new TaskEntryReader(db)
}

class TaskEntryWriter(db: DB) extends MongoWriter[TaskEntryCollectionTypes](db, "task-entry") {
  /** No criteria: removes every document of the collection. */
  def remove(): Unit = remove(TaskEntryQuery())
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
