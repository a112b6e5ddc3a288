/*
 * Maps documents of the "deferred" Mongo collection to and from an immutable row and adds a
 * reader, a writer and a checker bound to that collection. A row is built from a raw BasicDBObject
 * through a wrapper, and toDBObject writes it back under the same five keys. The reader and writer
 * use the database from ValeyMongoGateway unless one is passed in. The checker runs each row's own
 * check and gathers the failures by row id.
 */
package com.quamevex.valeymongo.deferred

import com.mongodb.DB

import org.bson.types.ObjectId

import com.iteration3.smile.DateTime
import com.iteration3.smile.JBoolean
import com.quamevex.valeymongo.ValeyMongoGateway

case class DeferredRow(
    val _id: ObjectId = null,
    val taskId: ObjectId = null,
    val fqTaskName: String = null,
    val checkAgain: JBoolean = null,
    val timestamp: DateTime = null
) extends com.iteration3.smile.mongo.reader.RowObject {

  /**
   * Reads each field under the same key that toDBObject writes, so a row survives a round trip.
   */
  def this(wrapper: com.iteration3.smile.mongo.BasicDbObjectWrapper) = {
    this (
        _id = wrapper.getObjectId("_id"),
        taskId = wrapper.getObjectId("taskId"),
        fqTaskName = wrapper.getString("fqTaskName"),
        checkAgain = wrapper.getJBoolean("checkAgain"),
        timestamp = wrapper.getDateTime("timestamp"))
  }

  def this(dbObject: com.mongodb.BasicDBObject) = {
    this (new com.iteration3.smile.mongo.BasicDbObjectWrapper(dbObject))
  }

  /**
   * Fills a fresh BasicDBObject through the wrapper and returns the object itself, not the
   * wrapper.
   */
  def toDBObject: com.mongodb.BasicDBObject = {
    var ret = new com.mongodb.BasicDBObject
    var wrapper = new com.iteration3.smile.mongo.BasicDbObjectWrapper(ret)
    wrapper.putObjectId("_id", _id)
    wrapper.putObjectId("taskId", taskId)
    wrapper.putString("fqTaskName", fqTaskName)
    wrapper.putJBoolean("checkAgain", checkAgain)
    wrapper.putDateTime("timestamp", timestamp)
    ret
  } 

  /**
   * Both maps are empty, so this row type declares no constraints of its own.
   */
  def check: Map[String, String] = {

    val constraints: Map[String, Boolean] = Map()
    val messages: Map[String, String] = Map()
    com.iteration3.smile.common.ConstraintsChecker.checkConstraints(constraints, messages)
  }

  /**
   * Prints a null field as "name=null" so that toString is never called on null.
   */
  override def toString(): String = "DeferredRow(" +
    (if (_id == null) "_id=null" else "_id=" + _id.toString()) + "," +
    (if (taskId == null) "taskId=null" else "taskId=" + taskId.toString()) + "," +
    (if (fqTaskName == null) "fqTaskName=null" else "fqTaskName=" + fqTaskName.toString()) + "," +
    (if (checkAgain == null) "checkAgain=null" else "checkAgain=" + checkAgain.toString()) + "," +
    (if (timestamp == null) "timestamp=null" else "timestamp=" + timestamp.toString()) +
    ")"
}

class DeferredReader(db: DB) extends com.iteration3.smile.mongo.reader.MongoReader[DeferredCollectionTypes](db, "deferred") {

}

object DeferredReader {
  def apply(db: DB = ValeyMongoGateway.getDb) = new DeferredReader(db)
}

class DeferredWriter(db: DB) extends com.iteration3.smile.mongo.reader.MongoWriter[DeferredCollectionTypes](db, "deferred") {

  /**
   * Removes whatever a bare DeferredQuery() matches.
   */
  def remove(): Unit = remove(DeferredQuery())
  /**
   * The string must be a valid ObjectId hex form, or the ObjectId constructor throws
   * IllegalArgumentException.
   */
  def removeById(id: String): Unit = remove(DeferredQuery()._id.is(new ObjectId(id)))
  def removeById(id: ObjectId): Unit = remove(DeferredQuery()._id.is(id))

}

object DeferredWriter {
  def apply(db: DB = ValeyMongoGateway.getDb) = new DeferredWriter(db)
}

import scala.collection.mutable.{Map => MMap}
object DeferredChecker extends com.iteration3.smile.mongo.MongoChecker {
  def check: Map[String, String] = {
    val ret: MMap[String, String] = MMap.empty

    DeferredQuery().lazyFind.foreach(row => {
      val check = row.check
      if (check.nonEmpty) {
        // For failing keys a and b, the value is "Constraint(a,b)".
        ret += (row._id.toString -> check.keySet.toList.mkString("Constraint(", ",", ")"))
      }
    })

    ret.toMap
  }
}

trait DeferredCollectionTypes extends com.iteration3.smile.mongo.reader.CollectionTypes {
  type Row = DeferredRow
  type Query = DeferredQuery
  type Update = DeferredUpdate
}
