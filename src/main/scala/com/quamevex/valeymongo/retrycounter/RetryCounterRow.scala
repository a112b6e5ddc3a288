/*
 * Maps documents of the "retry-counter" collection to typed rows and back. RetryCounterRow reads
 * and writes its three fields through BasicDbObjectWrapper. The reader and writer are bound to
 * that collection name and default to the gateway's database. The checker walks every stored row
 * and gathers those whose own check reports failures. The collection-types trait links the row,
 * query and update classes, so the generic reader and writer produce and accept these types.
 */
package com.quamevex.valeymongo.retrycounter

import org.bson.types.ObjectId
import com.mongodb.BasicDBObject
import com.iteration3.smile.AbsentValue._
import com.iteration3.smile.mongo.BasicDbObjectWrapper
import com.iteration3.smile.common.ConstraintsChecker
import com.iteration3.smile.mongo.reader.MongoReader
import com.iteration3.smile.mongo.reader.MongoWriter
import com.iteration3.smile.mongo.reader.CollectionTypes
import com.iteration3.smile.mongo.reader.RowObject
import com.iteration3.smile.mongo.MongoChecker
import com.mongodb.DB
import com.quamevex.valeymongo.ValeyMongoGateway

case class RetryCounterRow (
    _id: ObjectId = null,
    taskId: ObjectId = null,
    counter: Int = IntAbsentValue
) extends RowObject {
  /**
   * Field keys here must match those written in toDBObject, or a stored row would not read back
   * with the same values.
   */
  def this(wrapper: BasicDbObjectWrapper) {
    this(
        wrapper.getObjectId("_id"),
        wrapper.getObjectId("taskId"),
        wrapper.getInt("counter"))
  }
  
  def this(dbObject: BasicDBObject) {
    this(new BasicDbObjectWrapper(dbObject))
  }
  
  /**
   * Fills a fresh document through the wrapper and returns the document itself, not the wrapper.
   */
  def toDBObject = {
    val ret = new BasicDBObject()
    val wrapper = new BasicDbObjectWrapper(ret)
    wrapper.putObjectId("_id", _id)
    wrapper.putObjectId("taskId", taskId)
    wrapper.putInt("counter", counter)
    ret
  }
  
  
  
  /**
   * Both maps are empty, so no constraint is declared for this row.
   */
  def check: Map[String, String] = {
    def messages = Map[String, String](
        )
    def constraints = Map[String, Boolean](
        )
    ConstraintsChecker.checkConstraints(constraints, messages)
  }
  
  /**
   * Null ids print as "_id=null" instead of calling toString on null; counter is an Int and needs
   * no check.
   */
  override def toString(): String = {
    "RetryCounterRow(" +
    (if (_id == null) "_id=null" else ("_id=" + _id.toString())) + "," +
    (if (taskId == null) "taskId=null" else ("taskId=" + taskId.toString())) + "," +
    ("counter=" + counter.toString()) + ")"
  }
}

class RetryCounterReader(db: DB) 
extends MongoReader[RetryCounterCollectionTypes](db, "retry-counter") {}

object RetryCounterReader {
  def apply(db: DB = ValeyMongoGateway.getDb) = {
    new RetryCounterReader(db)
  }
}

class RetryCounterWriter(db: DB) 
extends MongoWriter[RetryCounterCollectionTypes](db, "retry-counter") {
  /**
   * A query with no conditions, so it matches every document in the collection.
   */
  def remove() {
    remove(RetryCounterQuery())
  }
  
  /**
   * new ObjectId throws IllegalArgumentException when the string is not a valid hex id.
   */
  def removeById(id: String) {
    remove(RetryCounterQuery()._id.is(new ObjectId(id)))
  }
  
  def removeById(id: ObjectId) {
    remove(RetryCounterQuery()._id.is(id))
  }
}

object RetryCounterWriter {
  def apply(db: DB = ValeyMongoGateway.getDb) = {
    new RetryCounterWriter(db)
  }
}

object RetryCounterChecker 
extends MongoChecker {
  def check: Map[String, String] = {
    var ret = Map[String, String]()
    // For a row failing keys x and y, the entry is its _id string mapped to "Constraint(x,y)".
    RetryCounterQuery().lazyFind.foreach((row: RetryCounterRow) => {
      val check = row.check
      if (check.size > 0) {
        ret += (row._id.toString() -> check.keySet.toList.mkString("Constraint(", ",", ")"))
      }
    })
    ret
  }
}

trait RetryCounterCollectionTypes 
extends CollectionTypes {
  type Row = RetryCounterRow
  type Query = RetryCounterQuery
  type Update = RetryCounterUpdate
}
