/*
 * Maps documents of the "task-tag" collection to an immutable row: the constructors read five
 * fields through BasicDbObjectWrapper, and toDBObject writes the same fields back under the same
 * names. The row can lazily load the flow entry and task entry its ids point to. The reader and
 * writer tie the row, query and update types to the collection. The checker walks rows from an
 * unfiltered query and collects constraint failures by row id.
 */
package com.quamevex.valeymongo.tasktag 

import com.mongodb.BasicDBObject		
import com.mongodb.DB				
import org.bson.types.ObjectId			
import scala.collection.JavaConversions._	

import com.iteration3.smile.common._
import com.iteration3.smile.mongo._
import com.iteration3.smile.mongo.reader._		

import com.quamevex.valeymongo.ValeyMongoGateway
import com.quamevex.valeymongo.flowentry.FlowEntryRow
import com.quamevex.valeymongo.flowentry.FlowEntryQuery 			
import com.quamevex.valeymongo.taskentry.TaskEntryRow
import com.quamevex.valeymongo.taskentry.TaskEntryQuery 			

case class TaskTagRow(

							 _id: ObjectId = null
					,flowEntry_oid: ObjectId = null
					,taskEntry_oid: ObjectId = null
					,key: String = null
					,value: String = null

) extends RowObject {

	def this(wrapper: BasicDbObjectWrapper) {
		this(

									wrapper.getObjectId("_id")
									,wrapper.getObjectId("flowEntry_oid")
									,wrapper.getObjectId("taskEntry_oid")
									,wrapper.getString("key")
									,wrapper.getString("value")

	   ) 

	}

	/**
	 * Wraps the raw object and delegates, so both constructors read fields the same way.
	 */
	def this(dbObject: BasicDBObject) {

		this(new BasicDbObjectWrapper(dbObject))

	}

	def toDBObject: BasicDBObject = {

		val ret = new BasicDBObject()

		val wrapper = new BasicDbObjectWrapper(ret)

		
		wrapper.putObjectId("_id", _id)
		wrapper.putObjectId("flowEntry_oid", flowEntry_oid)
		wrapper.putObjectId("taskEntry_oid", taskEntry_oid)
		wrapper.putString("key", key)
		wrapper.putString("value", value)

		ret

	} 

	/**
	 * Lazy, so the lookup runs at most once per instance, on first access. A null id returns null
	 * without a query, and no match also gives null through orNull.
	 */
	lazy val flowEntry: FlowEntryRow = {

		if (flowEntry_oid == null)
			null
		else 
		new FlowEntryQuery()._id.is(flowEntry_oid).findOne.orNull

	}

	lazy val taskEntry: TaskEntryRow = {

		if (taskEntry_oid == null)
			null
		else 
		new TaskEntryQuery()._id.is(taskEntry_oid).findOne.orNull

	}

	def check: Map[String, String] = {

type T=TaskTagRow

/**
 * Both maps are empty, so checkConstraints gets no constraints or messages for this row type.
 */
def constraints: Map[ConstraintFunction[T],String] = Map(

) 

def messages: Map[MessageFunction[T],String] = Map(

) 

ConstraintsChecker.checkConstraints(constraints, messages)

	}

	// Each field is tested for null before toString is called on it.
	override def toString(): String = {

		 
				"TaskTagRow(" +
							(if(_id == null) "_id=null" else "_id=" + _id.toString) + "," +
							(if(flowEntry_oid == null) "flowEntry_oid=null" else "flowEntry_oid=" + flowEntry_oid.toString) + "," +
							(if(taskEntry_oid == null) "taskEntry_oid=null" else "taskEntry_oid=" + taskEntry_oid.toString) + "," +
							(if(key == null) "key=null" else "key=" + key.toString) + "," +
							(if(value == null) "value=null" else "value=" + value.toString) + 
				")"

	}

}

object TaskTagRow

trait TaskTagCollectionTypes extends CollectionTypes {

	type Row = TaskTagRow
	type Query = TaskTagQuery
	type Update = TaskTagUpdate

}

class TaskTagReader(db: DB) extends MongoReader[TaskTagCollectionTypes](db, "task-tag") 

object TaskTagReader {

	/**
	 * The default argument is evaluated on each call, so every reader made without a db asks the
	 * gateway again.
	 */
	def apply(db: DB = ValeyMongoGateway.getDb) = new TaskTagReader(db)

}

class TaskTagWriter(db: DB) extends MongoWriter[TaskTagCollectionTypes](db, "task-tag") {

	/**
	* Use with caution!
	*/
	def remove() {

		remove(TaskTagQuery())

	}

	def removeById(id: String) {

		// new ObjectId throws IllegalArgumentException when the string is not a valid hex id.
		remove(TaskTagQuery()._id.is(new ObjectId(id)))

	}

	def removeById(id: ObjectId) {

		remove(TaskTagQuery()._id.is(id))

	}

}

object TaskTagWriter {

	def apply(db: DB = ValeyMongoGateway.getDb) = new TaskTagWriter(db)

}

object TaskTagChecker extends MongoChecker {

	def check: Map[String, String] = {

		val ret = scala.collection.mutable.Map.empty[String, String]

		TaskTagQuery().lazyFind.foreach(row => {

			val check = row.check
			if (check.nonEmpty)
				// The failing keys are joined in set order, so keys "a" and "b" give
				// "Constraint(a,b)" or "Constraint(b,a)".
				ret += (row._id.toString -> check.keySet.toList.mkString("Constraint(", ",", ")"))

		})

		ret.toMap

	}

}
