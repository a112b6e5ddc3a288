/*
 * Maps team-user-task documents to and from an immutable row, and supplies the reader, the writer
 * and the type bindings for that collection. Rows are read through BasicDbObjectWrapper and
 * written by toDBObject under the same five keys, so the two must be changed together.
 * TeamUserTaskCollectionTypes binds the row, the query and the update types for MongoReader and
 * MongoWriter.
 */
package com.quamevex.gsmongo.teamusertask

import org.bson.types.ObjectId
import com.mongodb.{BasicDBObject, DB}
import com.iteration3.smile.common.ConstraintsChecker
import com.iteration3.smile.mongo.BasicDbObjectWrapper
import com.iteration3.smile.mongo.reader.{CollectionTypes, MongoReader, MongoWriter, RowObject}
import com.quamevex.valeymongo.ValeyMongoGateway

/**
 * All fields default to null, so a row can be built with only the fields a caller needs.
 */
case class TeamUserTaskRow(
    _id: ObjectId = null,
    teamCode: String = null,
    taskName: String = null,
    fqTaskName: String = null,
    userName: String = null
) extends RowObject {
  /**
   * Field order follows the case class parameters. The key strings must match toDBObject and the
   * query and update accessors.
   */
  def this(wrapper: BasicDbObjectWrapper) = this(
    wrapper.getObjectId("_id"),
    wrapper.getString("teamCode"),
    wrapper.getString("taskName"),
    wrapper.getString("fqTaskName"),
    wrapper.getString("userName"))

  def this(dbObject: BasicDBObject) = this(new BasicDbObjectWrapper(dbObject))

  /**
   * Keys are written in the same order as they are read, so a read followed by a write keeps all
   * five fields.
   */
  def toDBObject: BasicDBObject = {
    val ret = new BasicDBObject()
    val wrapper = new BasicDbObjectWrapper(ret)
    wrapper.putObjectId("_id", _id)
    wrapper.putString("teamCode", teamCode)
    wrapper.putString("taskName", taskName)
    wrapper.putString("fqTaskName", fqTaskName)
    wrapper.putString("userName", userName)
    ret
  }

  /**
   * No constraints are declared, so ConstraintsChecker receives two empty maps.
   */
  def check: Map[String, String] = {
    val constraints = Map[String, Boolean]()
    val messages = Map[String, String]()
    ConstraintsChecker.checkConstraints(constraints, messages)
  }

  /**
   * Each field is null-checked before toString. Example:
   * TeamUserTaskRow(_id=null,teamCode=t1,taskName=x,fqTaskName=null,userName=u1).
   */
  override def toString(): String = "TeamUserTaskRow(" +
    (if (_id == null) "_id=null" else "_id=" + _id.toString) + "," +
    (if (teamCode == null) "teamCode=null" else "teamCode=" + teamCode.toString) + "," +
    (if (taskName == null) "taskName=null" else "taskName=" + taskName.toString) + "," +
    (if (fqTaskName == null) "fqTaskName=null" else "fqTaskName=" + fqTaskName.toString) + "," +
    (if (userName == null) "userName=null" else "userName=" + userName.toString) + ")"
}

/**
 * The "team-user-task" literal must equal TeamUserTaskQuery.collectionName and the writer's
 * literal.
 */
class TeamUserTaskReader(db: DB) extends MongoReader[TeamUserTaskCollectionTypes](db, "team-user-task")

object TeamUserTaskReader {
  def apply(db: DB = ValeyMongoGateway.getDb) = new TeamUserTaskReader(db)
}

class TeamUserTaskWriter(db: DB) extends MongoWriter[TeamUserTaskCollectionTypes](db, "team-user-task") {
  /** No criteria: removes every document of the collection. */
  def remove(): Unit = remove(TeamUserTaskQuery())
  /**
   * The id is parsed before remove runs, so a malformed string throws and nothing is removed.
   */
  def removeById(id: String): Unit = remove(TeamUserTaskQuery()._id.is(new ObjectId(id)))
  def removeById(id: ObjectId): Unit = remove(TeamUserTaskQuery()._id.is(id))
}

object TeamUserTaskWriter {
  def apply(db: DB = ValeyMongoGateway.getDb) = new TeamUserTaskWriter(db)
}

trait TeamUserTaskCollectionTypes extends CollectionTypes {
  type Row = TeamUserTaskRow
  type Query = TeamUserTaskQuery
  type Update = TeamUserTaskUpdate
}
