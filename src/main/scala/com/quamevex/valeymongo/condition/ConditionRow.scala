/*
 * Maps one "condition" document, which holds only its _id, to and from BSON, and binds the generic
 * reader and writer to this collection. Reads go through the wrapper constructor and writes
 * through toDBObject, while ConditionCollectionTypes fixes the row, query and update types the
 * generic classes work with.
 */
package com.quamevex.valeymongo.condition

import org.bson.types.ObjectId
import com.mongodb.{BasicDBObject, DB}
import com.iteration3.smile.common.ConstraintsChecker
import com.iteration3.smile.mongo.BasicDbObjectWrapper
import com.iteration3.smile.mongo.reader.{CollectionTypes, MongoReader, MongoWriter, RowObject}
import com.quamevex.valeymongo.ValeyMongoGateway

case class ConditionRow(
    _id: ObjectId = null
) extends RowObject {
  def this(wrapper: BasicDbObjectWrapper) = this(
    wrapper.getObjectId("_id"))

  def this(dbObject: BasicDBObject) = this(new BasicDbObjectWrapper(dbObject))

  /**
   * Writes under the same key the wrapper constructor reads, so a row read and written back keeps
   * its _id.
   */
  def toDBObject: BasicDBObject = {
    val ret = new BasicDBObject()
    val wrapper = new BasicDbObjectWrapper(ret)
    wrapper.putObjectId("_id", _id)
    ret
  }

  /**
   * Passes empty constraint and message maps, so this row type declares no constraints to check.
   */
  def check: Map[String, String] = {
    val constraints = Map[String, Boolean]()
    val messages = Map[String, String]()
    ConstraintsChecker.checkConstraints(constraints, messages)
  }

  /**
   * A row with a null _id prints as ConditionRow(_id=null).
   */
  override def toString(): String = "ConditionRow(" +
    (if (_id == null) "_id=null" else "_id=" + _id.toString) + ")"
}

class ConditionReader(db: DB) extends MongoReader[ConditionCollectionTypes](db, "condition")

object ConditionReader {
  def apply(db: DB = ValeyMongoGateway.getDb) = new ConditionReader(db)
}

class ConditionWriter(db: DB) extends MongoWriter[ConditionCollectionTypes](db, "condition") {
  /** No criteria: removes every document of the collection. */
  def remove(): Unit = remove(ConditionQuery())
  /**
   * Throws from the ObjectId constructor if the string is not a valid id, before anything is
   * removed.
   */
  def removeById(id: String): Unit = remove(ConditionQuery()._id.is(new ObjectId(id)))
  def removeById(id: ObjectId): Unit = remove(ConditionQuery()._id.is(id))
}

object ConditionWriter {
  def apply(db: DB = ValeyMongoGateway.getDb) = new ConditionWriter(db)
}

trait ConditionCollectionTypes extends CollectionTypes {
  type Row = ConditionRow
  type Query = ConditionQuery
  type Update = ConditionUpdate
}
