/*
 * Maps a "connector" document, which holds a flowEntry_oid, a connectorName and a taskNameList
 * besides its _id, to and from BSON. Reading goes through the wrapper constructor and writing
 * through toDBObject. ConnectorChecker walks the whole collection to report rows whose constraint
 * check is not empty, and ConnectorCollectionTypes binds the row, query and update types for the
 * generic reader and writer.
 */
package com.quamevex.valeymongo.connector

import org.bson.types.ObjectId
import com.mongodb.{BasicDBObject, DB}
import com.iteration3.smile.common.ConstraintsChecker
import com.iteration3.smile.mongo.BasicDbObjectWrapper
import com.iteration3.smile.mongo.MongoChecker
import com.iteration3.smile.mongo.reader.{CollectionTypes, MongoReader, MongoWriter, RowObject}
import com.quamevex.valeymongo.ValeyMongoGateway

case class ConnectorRow(
    _id: ObjectId = null,
    flowEntry_oid: ObjectId = null,
    connectorName: String = null,
    taskNameList: List[String] = null
) extends RowObject {
  /**
   * The keys read here must match those written by toDBObject and the field names in
   * ConnectorQuery, or rows will not round-trip.
   */
  def this(wrapper: BasicDbObjectWrapper) = this(wrapper.getObjectId("_id"), wrapper.getObjectId("flowEntry_oid"),
    wrapper.getString("connectorName"), wrapper.getStringList("taskNameList"))

  def this(dbObject: BasicDBObject) = this(new BasicDbObjectWrapper(dbObject))

  def toDBObject: BasicDBObject = {
    val ret = new BasicDBObject()
    val wrapper = new BasicDbObjectWrapper(ret)
    wrapper.putObjectId("_id", _id)
    wrapper.putObjectId("flowEntry_oid", flowEntry_oid)
    wrapper.putString("connectorName", connectorName)
    wrapper.putStringList("taskNameList", taskNameList)
    ret
  }

  def check: Map[String, String] = {
    val constraints = Map[String, Boolean]()
    val messages = Map[String, String]()
    ConstraintsChecker.checkConstraints(constraints, messages)
  }

  /**
   * String interpolation prints null fields as null, so no null guard is needed here.
   */
  override def toString(): String = s"ConnectorRow(_id=${_id},flowEntry_oid=$flowEntry_oid,connectorName=$connectorName,taskNameList=$taskNameList)"
}

class ConnectorReader(db: DB) extends MongoReader[ConnectorCollectionTypes](db, "connector")

object ConnectorReader {
  def apply(db: DB = ValeyMongoGateway.getDb) = new ConnectorReader(db)
}

class ConnectorWriter(db: DB) extends MongoWriter[ConnectorCollectionTypes](db, "connector") {
  /** No criteria: removes every document of the collection. */
  def remove(): Unit = remove(ConnectorQuery())
  def removeById(id: String): Unit = remove(ConnectorQuery()._id.is(new ObjectId(id)))
  def removeById(id: ObjectId): Unit = remove(ConnectorQuery()._id.is(id))
}

object ConnectorWriter {
  def apply(db: DB = ValeyMongoGateway.getDb) = new ConnectorWriter(db)
}

object ConnectorChecker extends MongoChecker {
  /**
   * Streams every row with lazyFind rather than loading the collection into a list, and records
   * only rows whose check is not empty. For a row whose check returns keys a and b, the entry maps
   * its _id text to Constraint(a,b), in keySet order.
   */
  def check: Map[String, String] = {
    val ret = scala.collection.mutable.Map.empty[String, String]
    ConnectorQuery().lazyFind.foreach { row =>
      val check = row.check
      if (check.nonEmpty) ret += (row._id.toString -> check.keySet.toList.mkString("Constraint(", ",", ")"))
    }
    ret.toMap
  }
}

trait ConnectorCollectionTypes extends CollectionTypes {
  type Row = ConnectorRow
  type Query = ConnectorQuery
  type Update = ConnectorUpdate
}
