/*
 * Maps one "flow-tag" document to a FlowTagRow and back, and wires the generic reader, writer and
 * checker to that row type. Rows are built from a BasicDBObject through BasicDbObjectWrapper.
 * toDBObject turns them back using the same four field names. FlowTagCollectionTypes binds the
 * Row, Query and Update types that MongoReader and MongoWriter are parameterised by.
 */
package com.quamevex.valeymongo.flowtag

import scala.collection.mutable

import org.bson.types.ObjectId

import com.iteration3.smile.common.ConstraintsChecker
import com.iteration3.smile.mongo.BasicDbObjectWrapper
import com.iteration3.smile.mongo.MongoChecker
import com.iteration3.smile.mongo.reader.CollectionTypes
import com.iteration3.smile.mongo.reader.MongoReader
import com.iteration3.smile.mongo.reader.MongoWriter
import com.iteration3.smile.mongo.reader.RowObject
import com.quamevex.valeymongo.ValeyMongoGateway
import com.mongodb.DB

import com.mongodb.BasicDBObject

case class FlowTagRow(
	val _id:ObjectId = null,
	val flowEntry_oid:ObjectId = null,
	val key:String = null,
	val value:String = null
)
extends RowObject
{
	/**
	 * Runs a query on the gateway's default DB on first access, not on the DB this row was read
	 * from. It yields null when flowEntry_oid is null or when nothing matches.
	 */
	lazy val flowEntry = if(flowEntry_oid == null) null else new com.quamevex.valeymongo.flowentry.FlowEntryQuery()._id.is(flowEntry_oid).findOne.orNull

	def this(wrapper:BasicDbObjectWrapper) = {
		this(
			_id = wrapper.getObjectId("_id"),
			flowEntry_oid = wrapper.getObjectId("flowEntry_oid"),
			key = wrapper.getString("key"),
			value = wrapper.getString("value")
		)
	}

	def this(dbObject:BasicDBObject) = this(new BasicDbObjectWrapper(dbObject))

	/**
	 * Convert to BasicDBObject, which is required for MongoDB Java Driver
	 */
	def toDBObject:BasicDBObject = {
		val ret = new BasicDBObject()

		val wrapper = new BasicDbObjectWrapper(ret)

		// These names must match the ones read in the wrapper constructor and the query fields, or
		// a round trip loses data.
		wrapper.putObjectId("_id", this._id)
		wrapper.putObjectId("flowEntry_oid", this.flowEntry_oid)
		wrapper.putString("key", this.key)
		wrapper.putString("value", this.value)

		ret
	}

	/**
	 * No constraints are declared, so ConstraintsChecker receives two empty maps.
	 */
	def check : Map[String, String] = {
		val constraints = Map[String, Boolean](
		)

		val messages = Map[String, String](
		)

		ConstraintsChecker.checkConstraints(constraints, messages)
	}

	override def toString():String = {
		"FlowTagRow(" +
			(if(_id == null) "_id=null" else "_id=" + _id.toString()) + "," + 
			(if(flowEntry_oid == null) "flowEntry_oid=null" else "flowEntry_oid=" + flowEntry_oid.toString()) + "," + 
			(if(key == null) "key=null" else "key=" + key.toString()) + "," + 
			(if(value == null) "value=null" else "value=" + value.toString()) +
		")"

	}
}

class FlowTagReader(db:DB) extends MongoReader[FlowTagCollectionTypes](db, "flow-tag")
{
}

object FlowTagReader {
	/**
	 * The default argument is evaluated on every call, so each reader made without a DB asks the
	 * gateway afresh.
	 */
	def apply(db:DB = ValeyMongoGateway.getDb) = {
		new FlowTagReader(db)
	}
}

class FlowTagWriter(db:DB) extends MongoWriter[FlowTagCollectionTypes](db, "flow-tag")
{
	def remove() : Unit = {
		// Passes a fresh query with no conditions added, so the removal is not narrowed to any id.
		remove(FlowTagQuery())
	}

	def removeById(id:String) : Unit = {
		remove(FlowTagQuery()._id.is(new ObjectId(id)))
	}

	def removeById(id:ObjectId) : Unit = {
		remove(FlowTagQuery()._id.is(id))
	}
}

object FlowTagWriter {
	def apply(db:DB = ValeyMongoGateway.getDb) = {
		new FlowTagWriter(db)
	}
}

object FlowTagChecker extends MongoChecker
{
	def check : Map[String, String] = {
		val ret = mutable.Map.empty[String, String]

		// Iterates lazily over the whole collection on the default DB and records only rows whose
		// check map is non-empty, keyed by _id. For example, failing keys a and b give
		// "Constraint(a,b)".
		FlowTagQuery().lazyFind.foreach(row => {
			val check = row.check
			if(check.nonEmpty) {
				ret += row._id.toString -> check.keySet.toList.mkString("Constraint(", ",", ")")
			}
		})

		ret.toMap
	}
}

trait FlowTagCollectionTypes extends CollectionTypes {
	type Row = FlowTagRow
	type Query = FlowTagQuery
	type Update = FlowTagUpdate
}
