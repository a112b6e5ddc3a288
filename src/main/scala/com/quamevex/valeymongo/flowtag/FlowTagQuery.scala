/*
 * Builds filters over the "flow-tag" collection and runs them. Each condition method returns a
 * query that is handed to a FlowTagReader for fetching, counting or iterating rows. Every run
 * method has two forms: one takes an explicit DB, the other uses ValeyMongoGateway.getDb. The
 * companion object offers shortcuts that filter on _id alone, and its String overloads convert to
 * ObjectId first.
 */
package com.quamevex.valeymongo.flowtag

import org.bson.types.ObjectId

import com.iteration3.smile.mongo.query.Query
import com.quamevex.valeymongo.ValeyMongoGateway
import com.mongodb.DB

class FlowTagQuery(
	query:java.util.Map[String, Object] = new java.util.LinkedHashMap[String, Object](),
	ps:String = ""
) extends Query[FlowTagCollectionTypes](query, ps)
{
	/**
	 * The same literal also appears in FlowTagReader and FlowTagWriter, so all three must stay
	 * identical.
	 */
	val collectionName = "flow-tag"

	/**
	 * Lazy, so each field accessor is built once per query instance, on first use.
	 */
	lazy val _id = fieldObjectId("_id")
	lazy val flowEntry_oid = fieldObjectId("flowEntry_oid")
	lazy val key = fieldString("key")
	lazy val value = fieldString("value")

	def findOne(db:DB):Option[FlowTagRow] = {
		FlowTagReader(db).findOne(this)
	}

	def findOne:Option[FlowTagRow] = {
		FlowTagReader(ValeyMongoGateway.getDb).findOne(this)
	}

	def find(db:DB):List[FlowTagRow] = {
		FlowTagReader(db).find(this)
	}

	def find:List[FlowTagRow] = {
		FlowTagReader(ValeyMongoGateway.getDb).find(this)
	}

	def lazyFind(db:DB):Iterator[FlowTagRow] = {
		FlowTagReader(db).lazyFind(this)
	}

	def lazyFind:Iterator[FlowTagRow] = {
		FlowTagReader(ValeyMongoGateway.getDb).lazyFind(this)
	}

	def count(db:DB):Long =  FlowTagReader(db).count(this)

	def count:Long =  FlowTagReader(ValeyMongoGateway.getDb).count(this)

	/**
	 * Existence is decided by a full count rather than by fetching a single document.
	 */
	def exists(db:DB):Boolean = count(db) > 0

	def exists:Boolean = count > 0

	def notExists(db:DB):Boolean = !exists(db)

	def notExists:Boolean = !exists
}

object FlowTagQuery {
	def apply():FlowTagQuery = {
		new FlowTagQuery()
	}

	def findById(id:ObjectId):Option[FlowTagRow] = {
		new FlowTagQuery()._id.is(id).findOne
	}

	def findById(id:ObjectId, db:DB):Option[FlowTagRow] = {
		new FlowTagQuery()._id.is(id).findOne(db)
	}

	def idExists(id:ObjectId):Boolean = {
		new FlowTagQuery()._id.is(id).exists
	}

	def idExists(id:ObjectId, db:DB):Boolean = {
		new FlowTagQuery()._id.is(id).exists(db)
	}

	def withId(id:ObjectId):FlowTagQuery = {
		new FlowTagQuery()._id.is(id)
	}

	/**
	 * new ObjectId throws IllegalArgumentException when the string is not a valid ObjectId, so
	 * these String overloads fail before any database call.
	 */
	def findById(id:String):Option[FlowTagRow] = {
		findById(new ObjectId(id))
	}

	def findById(id:String, db:DB):Option[FlowTagRow] = {
		findById(new ObjectId(id), db)
	}

	def idExists(id:String):Boolean = {
		idExists(new ObjectId(id))
	}

	def idExists(id:String, db:DB):Boolean = {
		idExists(new ObjectId(id), db)
	}

	def withId(id:String):FlowTagQuery = {
		new FlowTagQuery()._id.is(new ObjectId(id))
	}
}
