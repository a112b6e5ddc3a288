/*
 * Converts future-comment-entry documents to a five-field row and back.
 * FutureCommentEntryCollectionTypes binds the row, FutureCommentEntryQuery and
 * FutureCommentEntryUpdate as the type parameter of the reader and writer for that collection. The
 * auxiliary constructors build a row from a document, and toDBObject writes it back out.
 */
package com.quamevex.valeymongo.futurecommententry

import org.bson.types.ObjectId
import com.mongodb.{BasicDBObject, DB}
import com.iteration3.smile.common.ConstraintsChecker
import com.iteration3.smile.mongo.BasicDbObjectWrapper
import com.iteration3.smile.mongo.reader.{CollectionTypes, MongoReader, MongoWriter, RowObject}
import com.quamevex.valeymongo.ValeyMongoGateway

/**
 * Every field defaults to null, so FutureCommentEntryRow() is an empty row. With no toString
 * override, the case-class default prints the values by position.
 */
case class FutureCommentEntryRow(
    _id: ObjectId = null,
    flowEntry_oid: ObjectId = null,
    taskName: String = null,
    userName: String = null,
    comment: String = null
) extends RowObject {
  /**
   * Arguments are positional, so they must follow the primary constructor's order: _id,
   * flowEntry_oid, taskName, userName, comment.
   */
  def this(wrapper: BasicDbObjectWrapper) = this(
    wrapper.getObjectId("_id"),
    wrapper.getObjectId("flowEntry_oid"),
    wrapper.getString("taskName"),
    wrapper.getString("userName"),
    wrapper.getString("comment"))

  def this(dbObject: BasicDBObject) = this(new BasicDbObjectWrapper(dbObject))

  /**
   * Writes the same five keys the wrapper constructor reads, so a renamed key has to change in
   * both places.
   */
  def toDBObject: BasicDBObject = {
    val ret = new BasicDBObject()
    val wrapper = new BasicDbObjectWrapper(ret)
    wrapper.putObjectId("_id", _id)
    wrapper.putObjectId("flowEntry_oid", flowEntry_oid)
    wrapper.putString("taskName", taskName)
    wrapper.putString("userName", userName)
    wrapper.putString("comment", comment)
    ret
  }

  /**
   * Both maps are empty, so the checker gets no constraints to evaluate.
   */
  def check: Map[String, String] = {
    val constraints = Map[String, Boolean]()
    val messages = Map[String, String]()
    ConstraintsChecker.checkConstraints(constraints, messages)
  }
}

class FutureCommentEntryReader(db: DB) extends MongoReader[FutureCommentEntryCollectionTypes](db, "future-comment-entry")

object FutureCommentEntryReader {
  def apply(db: DB = ValeyMongoGateway.getDb) = new FutureCommentEntryReader(db)
}

class FutureCommentEntryWriter(db: DB) extends MongoWriter[FutureCommentEntryCollectionTypes](db, "future-comment-entry") {
  /** No criteria: removes every document of the collection. */
  def remove(): Unit = remove(FutureCommentEntryQuery())
  /**
   * The id is parsed before remove, so a malformed string throws and deletes nothing.
   */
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
