/*
 * Maps user documents to and from an immutable row, declares the one required-field rule, and
 * supplies the reader, the writer and a collection-wide checker. The row has seven stored keys,
 * including boxed JBoolean flags and an Int maxTaskSize. UserChecker walks every stored user and
 * reports the rows that fail UserRow.check. UserCollectionTypes binds UserRow, UserQuery and
 * UserUpdate for the generic reader and writer.
 */
package com.quamevex.gsmongo.user

import org.bson.types.ObjectId
import com.mongodb.{BasicDBObject, DB}
import com.iteration3.smile.JBoolean
import com.iteration3.smile.common.ConstraintsChecker
import com.iteration3.smile.mongo.BasicDbObjectWrapper
import com.iteration3.smile.mongo.MongoChecker
import com.iteration3.smile.mongo.reader.{CollectionTypes, MongoReader, MongoWriter, RowObject}
import com.quamevex.valeymongo.ValeyMongoGateway

/**
 * active and robot are JBoolean, so they can be null. maxTaskSize is a plain Int with a default of
 * 0.
 */
case class UserRow(
    _id: ObjectId = null,
    userName: String = null,
    passwordHash: String = null,
    active: JBoolean = null,
    fullName: String = null,
    robot: JBoolean = null,
    maxTaskSize: Int = 0
) extends RowObject {
  /**
   * The seven keys are read in constructor order and must match toDBObject.
   */
  def this(wrapper: BasicDbObjectWrapper) = this(
    wrapper.getObjectId("_id"),
    wrapper.getString("userName"),
    wrapper.getString("passwordHash"),
    wrapper.getJBoolean("active"),
    wrapper.getString("fullName"),
    wrapper.getJBoolean("robot"),
    wrapper.getInt("maxTaskSize"))

  def this(dbObject: BasicDBObject) = this(new BasicDbObjectWrapper(dbObject))

  /**
   * Writes all seven keys, including those UserQuery cannot filter on.
   */
  def toDBObject: BasicDBObject = {
    val ret = new BasicDBObject()
    val wrapper = new BasicDbObjectWrapper(ret)
    wrapper.putObjectId("_id", _id)
    wrapper.putString("userName", userName)
    wrapper.putString("passwordHash", passwordHash)
    wrapper.putJBoolean("active", active)
    wrapper.putString("fullName", fullName)
    wrapper.putJBoolean("robot", robot)
    wrapper.putInt("maxTaskSize", maxTaskSize)
    ret
  }

  /**
   * The only rule is that userName must be non-null. A row without one fails under the key
   * userName with the message userName is required.
   */
  def check: Map[String, String] = {
    val constraints = Map[String, Boolean](
      "userName" -> (userName != null))
    val messages = Map[String, String](
      "userName" -> "userName is required")
    ConstraintsChecker.checkConstraints(constraints, messages)
  }
}

/**
 * The "user" literal must match UserQuery.collectionName and UserWriter.
 */
class UserReader(db: DB) extends MongoReader[UserCollectionTypes](db, "user")

object UserReader {
  def apply(db: DB = ValeyMongoGateway.getDb) = new UserReader(db)
}

class UserWriter(db: DB) extends MongoWriter[UserCollectionTypes](db, "user") {
  /** No criteria: removes every document of the collection. */
  def remove(): Unit = remove(UserQuery())
  /**
   * The string is parsed first, so a bad id throws before any removal.
   */
  def removeById(id: String): Unit = remove(UserQuery()._id.is(new ObjectId(id)))
  def removeById(id: ObjectId): Unit = remove(UserQuery()._id.is(id))
}

object UserWriter {
  def apply(db: DB = ValeyMongoGateway.getDb) = new UserWriter(db)
}

/**
 * Scans the whole user collection through the default database and maps each failing row's id to
 * its failed keys.
 */
object UserChecker extends MongoChecker {
  def check: Map[String, String] = {
    val ret = scala.collection.mutable.Map.empty[String, String]
    // lazyFind streams the rows, so the collection is never held as one List.
    UserQuery().lazyFind.foreach { row =>
      val check = row.check
      if (check.nonEmpty) ret += (row._id.toString -> check.keySet.toList.mkString("Constraint(", ",", ")"))
    }
    // Example: if one row lacks userName, its id maps to Constraint(userName), and an empty map
    // results when every row passes.
    ret.toMap
  }
}

trait UserCollectionTypes extends CollectionTypes {
  type Row = UserRow
  type Query = UserQuery
  type Update = UserUpdate
}
