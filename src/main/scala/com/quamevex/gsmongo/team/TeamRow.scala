/*
 * Maps team documents to and from an immutable row, and supplies the team reader, the writer and
 * the type bindings. The wrapper constructor and toDBObject use the same six keys, two of which
 * are string lists. TeamCollectionTypes binds TeamRow, TeamQuery and TeamUpdate, so MongoReader
 * and MongoWriter work with these concrete types.
 */
package com.quamevex.gsmongo.team

import org.bson.types.ObjectId
import com.mongodb.{BasicDBObject, DB}
import com.iteration3.smile.common.ConstraintsChecker
import com.iteration3.smile.mongo.BasicDbObjectWrapper
import com.iteration3.smile.mongo.reader.{CollectionTypes, MongoReader, MongoWriter, RowObject}
import com.quamevex.valeymongo.ValeyMongoGateway

/**
 * Every field defaults to null, so a partly filled row can be built for writing or comparison.
 */
case class TeamRow(
    _id: ObjectId = null,
    teamCode: String = null,
    flow: String = null,
    parentTeamCode: String = null,
    netNameList: List[String] = null,
    taskNameList: List[String] = null
) extends RowObject {
  /**
   * The list fields are read with getStringList. The key names must stay in step with toDBObject
   * and with the TeamQuery and TeamUpdate accessors.
   */
  def this(wrapper: BasicDbObjectWrapper) = this(
    wrapper.getObjectId("_id"),
    wrapper.getString("teamCode"),
    wrapper.getString("flow"),
    wrapper.getString("parentTeamCode"),
    wrapper.getStringList("netNameList"),
    wrapper.getStringList("taskNameList"))

  def this(dbObject: BasicDBObject) = this(new BasicDbObjectWrapper(dbObject))

  /**
   * The keys are written in the same order as they are read. The list fields are handed to
   * putStringList as they are, including a null list.
   */
  def toDBObject: BasicDBObject = {
    val ret = new BasicDBObject()
    val wrapper = new BasicDbObjectWrapper(ret)
    wrapper.putObjectId("_id", _id)
    wrapper.putString("teamCode", teamCode)
    wrapper.putString("flow", flow)
    wrapper.putString("parentTeamCode", parentTeamCode)
    wrapper.putStringList("netNameList", netNameList)
    wrapper.putStringList("taskNameList", taskNameList)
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
   * Each field is null-checked before toString. Lists print in Scala form. Example:
   * TeamRow(_id=null,teamCode=t1,flow=null,parentTeamCode=null,netNameList=List(a,
   * b),taskNameList=null).
   */
  override def toString(): String = "TeamRow(" +
    (if (_id == null) "_id=null" else "_id=" + _id.toString) + "," +
    (if (teamCode == null) "teamCode=null" else "teamCode=" + teamCode.toString) + "," +
    (if (flow == null) "flow=null" else "flow=" + flow.toString) + "," +
    (if (parentTeamCode == null) "parentTeamCode=null" else "parentTeamCode=" + parentTeamCode.toString) + "," +
    (if (netNameList == null) "netNameList=null" else "netNameList=" + netNameList.toString) + "," +
    (if (taskNameList == null) "taskNameList=null" else "taskNameList=" + taskNameList.toString) + ")"
}

/**
 * The "team" literal must match TeamQuery.collectionName and TeamWriter.
 */
class TeamReader(db: DB) extends MongoReader[TeamCollectionTypes](db, "team")

object TeamReader {
  def apply(db: DB = ValeyMongoGateway.getDb) = new TeamReader(db)
}

class TeamWriter(db: DB) extends MongoWriter[TeamCollectionTypes](db, "team") {
  /** No criteria: removes every document of the collection. */
  def remove(): Unit = remove(TeamQuery())
  /**
   * The string is parsed first, so a malformed id throws before any removal.
   */
  def removeById(id: String): Unit = remove(TeamQuery()._id.is(new ObjectId(id)))
  def removeById(id: ObjectId): Unit = remove(TeamQuery()._id.is(id))
}

object TeamWriter {
  def apply(db: DB = ValeyMongoGateway.getDb) = new TeamWriter(db)
}

trait TeamCollectionTypes extends CollectionTypes {
  type Row = TeamRow
  type Query = TeamQuery
  type Update = TeamUpdate
}
