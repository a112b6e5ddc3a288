/*
 * Maps team-task-admin documents to and from an immutable row, and supplies the reader, the writer
 * and the type bindings for that collection. Rows are read through BasicDbObjectWrapper and
 * written back by toDBObject under the same five string-valued keys. TeamTaskAdminCollectionTypes
 * binds the row, the query and the update types used by the generic MongoReader and MongoWriter.
 */
package com.quamevex.gsmongo.teamtaskadmin

import org.bson.types.ObjectId
import com.mongodb.{BasicDBObject, DB}
import com.iteration3.smile.common.ConstraintsChecker
import com.iteration3.smile.mongo.BasicDbObjectWrapper
import com.iteration3.smile.mongo.reader.{CollectionTypes, MongoReader, MongoWriter, RowObject}
import com.quamevex.valeymongo.ValeyMongoGateway

/**
 * All fields default to null, so callers can set only the fields they need.
 */
case class TeamTaskAdminRow(
    _id: ObjectId = null,
    teamCode: String = null,
    fqTaskName: String = null,
    taskName: String = null,
    userName: String = null
) extends RowObject {
  /**
   * Field order here follows the case class parameters. The key strings must match toDBObject and
   * the query and update accessors.
   */
  def this(wrapper: BasicDbObjectWrapper) = this(
    wrapper.getObjectId("_id"),
    wrapper.getString("teamCode"),
    wrapper.getString("fqTaskName"),
    wrapper.getString("taskName"),
    wrapper.getString("userName"))

  def this(dbObject: BasicDBObject) = this(new BasicDbObjectWrapper(dbObject))

  /**
   * Writes the same keys in the same order as the constructor reads them, so a read followed by a
   * write keeps all five fields.
   */
  def toDBObject: BasicDBObject = {
    val ret = new BasicDBObject()
    val wrapper = new BasicDbObjectWrapper(ret)
    wrapper.putObjectId("_id", _id)
    wrapper.putString("teamCode", teamCode)
    wrapper.putString("fqTaskName", fqTaskName)
    wrapper.putString("taskName", taskName)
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
   * TeamTaskAdminRow(_id=null,teamCode=t1,fqTaskName=null,taskName=x,userName=u1).
   */
  override def toString(): String = "TeamTaskAdminRow(" +
    (if (_id == null) "_id=null" else "_id=" + _id.toString) + "," +
    (if (teamCode == null) "teamCode=null" else "teamCode=" + teamCode.toString) + "," +
    (if (fqTaskName == null) "fqTaskName=null" else "fqTaskName=" + fqTaskName.toString) + "," +
    (if (taskName == null) "taskName=null" else "taskName=" + taskName.toString) + "," +
    (if (userName == null) "userName=null" else "userName=" + userName.toString) + ")"
}

/**
 * The "team-task-admin" literal must equal TeamTaskAdminQuery.collectionName and the writer's
 * literal.
 */
class TeamTaskAdminReader(db: DB) extends MongoReader[TeamTaskAdminCollectionTypes](db, "team-task-admin")

object TeamTaskAdminReader {
  def apply(db: DB = ValeyMongoGateway.getDb) = new TeamTaskAdminReader(db)
}

class TeamTaskAdminWriter(db: DB) extends MongoWriter[TeamTaskAdminCollectionTypes](db, "team-task-admin") {
  /** No criteria: removes every document of the collection. */
  def remove(): Unit = remove(TeamTaskAdminQuery())
  /**
   * The id is parsed before remove is called, so a malformed string throws and removes nothing.
   */
  def removeById(id: String): Unit = remove(TeamTaskAdminQuery()._id.is(new ObjectId(id)))
  def removeById(id: ObjectId): Unit = remove(TeamTaskAdminQuery()._id.is(id))
}

object TeamTaskAdminWriter {
  def apply(db: DB = ValeyMongoGateway.getDb) = new TeamTaskAdminWriter(db)
}

trait TeamTaskAdminCollectionTypes extends CollectionTypes {
  type Row = TeamTaskAdminRow
  type Query = TeamTaskAdminQuery
  type Update = TeamTaskAdminUpdate
}
