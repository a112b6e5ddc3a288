/*
 * Maps app-user-role documents to and from an immutable row, and supplies the reader, the writer
 * and the type bindings for that collection. A row is read from a BasicDBObject through
 * BasicDbObjectWrapper and written back by toDBObject under the same four keys, so the two must be
 * changed together. AppUserRoleCollectionTypes ties this row to AppUserRoleQuery and
 * AppUserRoleUpdate, so the generic reader and writer are typed to them.
 */
package com.quamevex.gsmongo.appuserrole

import org.bson.types.ObjectId
import com.mongodb.{BasicDBObject, DB}
import com.iteration3.smile.common.ConstraintsChecker
import com.iteration3.smile.mongo.BasicDbObjectWrapper
import com.iteration3.smile.mongo.reader.{CollectionTypes, MongoReader, MongoWriter, RowObject}
import com.quamevex.valeymongo.ValeyMongoGateway

case class AppUserRoleRow(
    _id: ObjectId = null,
    appId: String = null,
    userName: String = null,
    role: String = null
) extends RowObject {
  /**
   * Reads the fields in constructor order. The key strings must match those in toDBObject and in
   * the query and update accessors.
   */
  def this(wrapper: BasicDbObjectWrapper) = this(
    wrapper.getObjectId("_id"),
    wrapper.getString("appId"),
    wrapper.getString("userName"),
    wrapper.getString("role"))

  def this(dbObject: BasicDBObject) = this(new BasicDbObjectWrapper(dbObject))

  def toDBObject: BasicDBObject = {
    val ret = new BasicDBObject()
    val wrapper = new BasicDbObjectWrapper(ret)
    wrapper.putObjectId("_id", _id)
    wrapper.putString("appId", appId)
    wrapper.putString("userName", userName)
    wrapper.putString("role", role)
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
   * A null field prints as name=null instead of failing on toString. Example:
   * AppUserRoleRow(_id=null,appId=a1,userName=u1,role=null).
   */
  override def toString(): String = "AppUserRoleRow(" +
    (if (_id == null) "_id=null" else "_id=" + _id.toString) + "," +
    (if (appId == null) "appId=null" else "appId=" + appId.toString) + "," +
    (if (userName == null) "userName=null" else "userName=" + userName.toString) + "," +
    (if (role == null) "role=null" else "role=" + role.toString) + ")"
}

/**
 * This collection name literal must equal AppUserRoleQuery.collectionName and the writer's
 * literal; no code links them.
 */
class AppUserRoleReader(db: DB) extends MongoReader[AppUserRoleCollectionTypes](db, "app-user-role")

object AppUserRoleReader {
  def apply(db: DB = ValeyMongoGateway.getDb) = new AppUserRoleReader(db)
}

class AppUserRoleWriter(db: DB) extends MongoWriter[AppUserRoleCollectionTypes](db, "app-user-role") {
  /** No criteria: removes every document of the collection. */
  def remove(): Unit = remove(AppUserRoleQuery())
  /**
   * The id is parsed before remove runs, so a malformed string throws and nothing is removed.
   */
  def removeById(id: String): Unit = remove(AppUserRoleQuery()._id.is(new ObjectId(id)))
  def removeById(id: ObjectId): Unit = remove(AppUserRoleQuery()._id.is(id))
}

object AppUserRoleWriter {
  def apply(db: DB = ValeyMongoGateway.getDb) = new AppUserRoleWriter(db)
}

trait AppUserRoleCollectionTypes extends CollectionTypes {
  type Row = AppUserRoleRow
  type Query = AppUserRoleQuery
  type Update = AppUserRoleUpdate
}
