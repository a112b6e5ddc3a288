/*
 * Builds filter criteria for the "deferred" collection and runs them through DeferredReader, which
 * returns DeferredRow values, a lazy iterator, or a count. Each read comes in two forms: one takes
 * an explicit DB, the other asks ValeyMongoGateway.getDb for one on every call. The companion
 * object adds shortcuts that filter on _id alone.
 */
package com.quamevex.valeymongo.deferred

import java.util.LinkedHashMap

import org.bson.types.ObjectId

import com.iteration3.smile.mongo.query.Query
import com.quamevex.valeymongo.ValeyMongoGateway
import com.mongodb.DB

class DeferredQuery(
  query: java.util.Map[String, Object] = new LinkedHashMap[String, Object](),
  ps: String = ""
) extends Query[DeferredCollectionTypes](
  query,
  ps
) {

  val collectionName: String = "deferred"

  /**
   * Lazy, so each field handle is built only when first touched on this query instance.
   */
  lazy val _id = fieldObjectId("_id")

  lazy val taskId = fieldObjectId("taskId")

  lazy val fqTaskName = fieldString("fqTaskName")

  lazy val checkAgain = fieldJBoolean("checkAgain")

  lazy val timestamp = fieldDateTime("timestamp")

  def findOne(db: DB): Option[DeferredRow] = {
    DeferredReader(db).findOne(this)
  }

  def findOne: Option[DeferredRow] = {
    // The gateway database is fetched at call time, not stored, so each call uses whatever getDb
    // returns then.
    DeferredReader(ValeyMongoGateway.getDb).findOne(this)
  }

  def find(db: DB): List[DeferredRow] = {
    DeferredReader(db).find(this)
  }

  def find: List[DeferredRow] = {
    DeferredReader(ValeyMongoGateway.getDb).find(this)
  }

  def lazyFind(db: DB): Iterator[DeferredRow] = {
    DeferredReader(db).lazyFind(this)
  }

  def lazyFind: Iterator[DeferredRow] = {
    DeferredReader(ValeyMongoGateway.getDb).lazyFind(this)
  }

  def count(db: DB): Long =  {
    DeferredReader(db).count(this)
  }

  def count: Long =  {
    DeferredReader(ValeyMongoGateway.getDb).count(this)
  }

  /**
   * Existence comes from the count: a query matching 3 rows counts 3, and 3 > 0 gives true.
   */
  def exists(db: DB): Boolean = count(db) > 0
  def exists: Boolean = count > 0
  def notExists(db: DB): Boolean = !exists(db)
  def notExists: Boolean = !exists

}

object DeferredQuery {
  def apply() = new DeferredQuery()
  def findById(id:ObjectId) = new DeferredQuery()._id.is(id).findOne
  def findById(id:ObjectId, db: DB) = new DeferredQuery()._id.is(id).findOne(db)
  def idExists(id:ObjectId) = new DeferredQuery()._id.is(id).exists
  def idExists(id:ObjectId, db: DB) = new DeferredQuery()._id.is(id).exists(db)
  /**
   * Returns the filtered query without running it, leaving the choice of read to the caller.
   */
  def withId(id:ObjectId) = new DeferredQuery()._id.is(id)

  /**
   * String ids are parsed by new ObjectId first, which throws IllegalArgumentException for text
   * that is not a valid 24-hex-digit id, before any database call.
   */
  def findById(id:String): Option[DeferredRow] = findById(new ObjectId(id))
  def findById(id:String, db: DB): Option[DeferredRow] = findById(new ObjectId(id), db)
  def idExists(id:String): Boolean = idExists(new ObjectId(id))
  def idExists(id:String, db: DB): Boolean = idExists(new ObjectId(id), db)
  def withId(id:String) = new DeferredQuery()._id.is(new ObjectId(id))
}
