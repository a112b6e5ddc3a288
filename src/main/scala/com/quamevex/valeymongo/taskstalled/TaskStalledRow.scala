/*
 * Maps task-stalled documents to a one-field row and back. TaskStalledCollectionTypes ties the row
 * to TaskStalledQuery and TaskStalledUpdate, and it is the type parameter of the reader and writer
 * built on the task-stalled collection. The auxiliary constructors turn a document into a row, and
 * toDBObject turns it back.
 */
package com.quamevex.valeymongo.taskstalled

import org.bson.types.ObjectId
import com.mongodb.{BasicDBObject, DB}
import com.iteration3.smile.common.ConstraintsChecker
import com.iteration3.smile.mongo.BasicDbObjectWrapper
import com.iteration3.smile.mongo.reader.{CollectionTypes, MongoReader, MongoWriter, RowObject}
import com.quamevex.valeymongo.ValeyMongoGateway

case class TaskStalledRow(
    _id: ObjectId = null
) extends RowObject {
  /**
   * Reads _id through the wrapper; the BasicDBObject constructor below wraps its argument and
   * delegates here.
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
   * Both maps are empty, so the checker is handed no constraints.
   */
  def check: Map[String, String] = {
    val constraints = Map[String, Boolean]()
    val messages = Map[String, String]()
    ConstraintsChecker.checkConstraints(constraints, messages)
  }

  /**
   * Spells out a missing id, e.g. TaskStalledRow(_id=null); a set id prints in its hex form.
   */
  override def toString(): String = "TaskStalledRow(" +
    (if (_id == null) "_id=null" else "_id=" + _id.toString) + ")"
}

class TaskStalledReader(db: DB) extends MongoReader[TaskStalledCollectionTypes](db, "task-stalled")

object TaskStalledReader {
  /**
   * An omitted db is evaluated on each call, so getDb runs every time this factory is used without
   * an argument.
   */
  def apply(db: DB = ValeyMongoGateway.getDb) = new TaskStalledReader(db)
}

class TaskStalledWriter(db: DB) extends MongoWriter[TaskStalledCollectionTypes](db, "task-stalled") {
  /** No criteria: removes every document of the collection. */
  def remove(): Unit = remove(TaskStalledQuery())
  def removeById(id: String): Unit = remove(TaskStalledQuery()._id.is(new ObjectId(id)))
  def removeById(id: ObjectId): Unit = remove(TaskStalledQuery()._id.is(id))
}

object TaskStalledWriter {
  def apply(db: DB = ValeyMongoGateway.getDb) = new TaskStalledWriter(db)
}

trait TaskStalledCollectionTypes extends CollectionTypes {
  type Row = TaskStalledRow
  type Query = TaskStalledQuery
  type Update = TaskStalledUpdate
}
