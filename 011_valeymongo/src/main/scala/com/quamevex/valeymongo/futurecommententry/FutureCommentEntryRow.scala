package com.quamevex.valeymongo.futurecommententry

import org.bson.types.ObjectId
import com.mongodb.{BasicDBObject, DB}
import com.iteration3.smile.common.ConstraintsChecker
import com.iteration3.smile.mongo.BasicDbObjectWrapper
import com.iteration3.smile.mongo.reader.{CollectionTypes, MongoReader, MongoWriter, RowObject}
import com.quamevex.valeymongo.ValeyMongoGateway

case class FutureCommentEntryRow(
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

  override def toString(): String = "FutureCommentEntryRow(" +
    (if (_id == null) "_id=null" else "_id=" + _id.toString) + ")"
}

class FutureCommentEntryReader(db: DB) extends MongoReader[FutureCommentEntryCollectionTypes](db, "future-comment-entry")

object FutureCommentEntryReader {
  def apply(db: DB = ValeyMongoGateway.getDb) = new FutureCommentEntryReader(db)
}

class FutureCommentEntryWriter(db: DB) extends MongoWriter[FutureCommentEntryCollectionTypes](db, "future-comment-entry") {
  /** No criteria: removes every document of the collection. */
  def remove(): Unit = remove(FutureCommentEntryQuery())
  def removeById(id: String): Unit = remove(FutureCommentEntryQuery()._id.is(new ObjectId(id)))
  def removeById(id: ObjectId): Unit = remove(FutureCommentEntryQuery()._id.is(id))
}

object FutureCommentEntryWriter {
  def apply(db: DB = ValeyMongoGateway.getDb) = new FutureCommentEntryWriter(db)
}

trait FutureCommentEntryCollectionTypes extends CollectionTypes {
  type Row = FutureCommentEntryRow
  type Query = FutureCommentEntryQuery
  type Update = FutureCommentEntryUpdate
}
