/*
 * Maps entries of the backlog-event-entry collection to and from a row holding an ObjectId, a type
 * string and a nested payload document. Reader and writer factories take a DB and default to the
 * shared gateway handle. The collection types trait links Row, Query and Update for the generic
 * MongoReader and MongoWriter. The checker scans every stored row against the row's constraints.
 */
package com.quamevex.valeymongo.backlogevententry

import com.iteration3.smile.common.ConstraintsChecker
import com.iteration3.smile.mongo.reader._
import com.iteration3.smile.mongo.{BasicDbObjectWrapper, MongoChecker}
import com.quamevex.valeymongo.ValeyMongoGateway
import com.mongodb.{BasicDBObject, DB}
import org.bson.types.ObjectId

case class BacklogEventEntryRow(val _id :org.bson.types.ObjectId = null, val etype :String = null, val payload :com.mongodb.BasicDBObject = null) extends RowObject {
  def this(wrapper :BasicDbObjectWrapper) =
    // Reads each field under the same key that toDBObject writes, so a row survives a round trip.
    this(_id = wrapper.getObjectId("_id"), etype = wrapper.getString("etype"), payload = wrapper.getBasicDBObject("payload"))

  def this(dbObject :BasicDBObject) = this(new BasicDbObjectWrapper(dbObject))

  def toDBObject :BasicDBObject = {
    val ret = new BasicDBObject
    val wrapper = new BasicDbObjectWrapper(ret)
    wrapper.putObjectId("_id", this._id)
    wrapper.putString("etype", this.etype)
    wrapper.putBasicDBObject("payload", this.payload)
    ret
  }

  def check :Map[String, String] = {
    def messages = Map()

    // No constraints or messages are defined, so check has nothing of its own to enforce.
    def constraints = Map()

    ConstraintsChecker.checkConstraints(constraints, messages)
  }

  /**
   * Prints each field as name=value, or name=null when unset.
   */
  override def toString() = s"BacklogEventEntryRow(${if(this._id == null) "_id=null" else "_id="+ _id.toString},${if(this.etype == null) "etype=null" else "etype="+ etype.toString},${if(this.payload == null) "payload=null" else "payload="+ payload.toString})"
}

class BacklogEventEntryReader(db :DB) extends MongoReader[BacklogEventEntryCollectionTypes](db, "backlog-event-entry")

object BacklogEventEntryReader {
  def apply(db :DB = ValeyMongoGateway.getDb): BacklogEventEntryReader =
    new BacklogEventEntryReader(db)
}

class BacklogEventEntryWriter(db :DB) extends MongoWriter[BacklogEventEntryCollectionTypes](db, "backlog-event-entry") {
  def remove() :Unit = this.remove(BacklogEventEntryQuery())

  /**
   * The ObjectId constructor throws if the string is not a valid ObjectId hex string.
   */
  def removeById(id :String) :Unit = this.remove(BacklogEventEntryQuery()._id.is(new ObjectId(id)))

  def removeById(id :ObjectId) :Unit = this.remove(BacklogEventEntryQuery()._id.is(id))
}

object BacklogEventEntryWriter {
  def apply(db :DB = ValeyMongoGateway.getDb): BacklogEventEntryWriter =
    new BacklogEventEntryWriter(db)
}

object BacklogEventEntryChecker extends MongoChecker {
  def check : Map[String, String] = {
    val ret = scala.collection.mutable.Map.empty[String,String]
    // Rows are streamed lazily; a row failing constraints a and b is recorded under its _id text
    // as Constraint(a,b).
    BacklogEventEntryQuery().lazyFind.foreach{ row =>
      val check = row.check
      if(check.nonEmpty) {
        ret += row._id.toString -> check.keySet.toList.mkString("Constraint(",",",")")
      }
    }
    ret.toMap
  }
}

trait BacklogEventEntryCollectionTypes extends CollectionTypes {
  override type Row = BacklogEventEntryRow
  override type Query = BacklogEventEntryQuery
  override type Update = BacklogEventEntryUpdate
}
