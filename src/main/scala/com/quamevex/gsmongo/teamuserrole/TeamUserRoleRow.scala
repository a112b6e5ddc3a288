/*
 * Maps team-user-role documents to and from an immutable row, and supplies the reader, the writer
 * and the type bindings. Four fields are strings or ids, and maxTaskSize is an Int whose default
 * is IntAbsentValue from the smile AbsentValue import. TeamUserRoleCollectionTypes binds the row,
 * the query and the update types used by MongoReader and MongoWriter.
 */
package com.quamevex.gsmongo.teamuserrole

import org.bson.types.ObjectId
import com.mongodb.{BasicDBObject, DB}
import com.iteration3.smile.AbsentValue._
import com.iteration3.smile.common.ConstraintsChecker
import com.iteration3.smile.mongo.BasicDbObjectWrapper
import com.iteration3.smile.mongo.reader.{CollectionTypes, MongoReader, MongoWriter, RowObject}
import com.quamevex.valeymongo.ValeyMongoGateway

/**
 * Reference fields default to null. maxTaskSize cannot be null, so IntAbsentValue is its default.
 */
case class TeamUserRoleRow(
    _id: ObjectId = null,
    teamCode: String = null,
    userName: String = null,
    role: String = null,
    maxTaskSize: Int = IntAbsentValue
) extends RowObject {
  /**
   * maxTaskSize is read with getInt; whatever that returns for a missing key becomes the field
   * value.
   */
  def this(wrapper: BasicDbObjectWrapper) = this(
    wrapper.getObjectId("_id"),
    wrapper.getString("teamCode"),
    wrapper.getString("userName"),
    wrapper.getString("role"),
    wrapper.getInt("maxTaskSize"))

  def this(dbObject: BasicDBObject) = this(new BasicDbObjectWrapper(dbObject))

  /**
   * maxTaskSize is passed to putInt as it is, including when it holds IntAbsentValue.
   */
  def toDBObject: BasicDBObject = {
    val ret = new BasicDBObject()
    val wrapper = new BasicDbObjectWrapper(ret)
    wrapper.putObjectId("_id", _id)
    wrapper.putString("teamCode", teamCode)
    wrapper.putString("userName", userName)
    wrapper.putString("role", role)
    wrapper.putInt("maxTaskSize", maxTaskSize)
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
   * Reference fields are null-checked. maxTaskSize is an Int and prints directly. Example:
   * TeamUserRoleRow(_id=null,teamCode=t1,userName=u1,role=null,maxTaskSize=5).
   */
  override def toString(): String = "TeamUserRoleRow(" +
    (if (_id == null) "_id=null" else "_id=" + _id.toString) + "," +
    (if (teamCode == null) "teamCode=null" else "teamCode=" + teamCode.toString) + "," +
    (if (userName == null) "userName=null" else "userName=" + userName.toString) + "," +
    (if (role == null) "role=null" else "role=" + role.toString) + "," +
    ("maxTaskSize=" + maxTaskSize.toString) + ")"
}

/**
 * The "team-user-role" literal must match TeamUserRoleQuery.collectionName and the writer's
 * literal.
 */
class TeamUserRoleReader(db: DB) extends MongoReader[TeamUserRoleCollectionTypes](db, "team-user-role")

object TeamUserRoleReader {
  def apply(db: DB = ValeyMongoGateway.getDb) = new TeamUserRoleReader(db)
}

class TeamUserRoleWriter(db: DB) extends MongoWriter[TeamUserRoleCollectionTypes](db, "team-user-role") {
  /** No criteria: removes every document of the collection. */
  def remove(): Unit = remove(TeamUserRoleQuery())
  /**
   * The string is parsed first, so a bad id throws before any removal.
   */
  def removeById(id: String): Unit = remove(TeamUserRoleQuery()._id.is(new ObjectId(id)))
  def removeById(id: ObjectId): Unit = remove(TeamUserRoleQuery()._id.is(id))
}

object TeamUserRoleWriter {
  def apply(db: DB = ValeyMongoGateway.getDb) = new TeamUserRoleWriter(db)
}

trait TeamUserRoleCollectionTypes extends CollectionTypes {
  type Row = TeamUserRoleRow
  type Query = TeamUserRoleQuery
  type Update = TeamUserRoleUpdate
}
