/*
 * Registers the ValeyMongo collections with the smile MongoMeta layer and maintains their
 * secondary indexes. Two maps keyed by entity type name give each type its collection name and its
 * MongoChecker. Each createIndex method builds one ascending single-field index on the collection
 * behind a Reader. Indexes are applied either all at once through ensureAllIndices or per type
 * through ensureIndices. syncRows walks every collection and saves each row back through the
 * matching Writer.
 */
package com.quamevex.valeymongo

import com.quamevex.valeymongo.backlogevententry._
import com.quamevex.valeymongo.connector._
import com.quamevex.valeymongo.deallocateentry._
import com.quamevex.valeymongo.deferred._
import com.quamevex.valeymongo.flowentry._
import com.quamevex.valeymongo.flowtag._
import com.quamevex.valeymongo.retrycounter._
import com.quamevex.valeymongo.taskentry._
import com.quamevex.valeymongo.tasktag._
import com.iteration3.smile.DateTime
import com.iteration3.smile.mongo.{MongoChecker, MongoGateway, MongoMeta}
import com.mongodb.BasicDBObject

object ValeyMongoMeta extends MongoMeta {
	val moduleName = "ValeyMongo"

	/**
	 * Lazy, so ValeyMongoGateway is not initialised until the gateway is first read.
	 */
	lazy val gateway: MongoGateway = ValeyMongoGateway

	/**
	 * Keys here must match the keys of collectionCheckerMap and the cases in ensureIndices; a type
	 * added to only one of them will have a collection name but no checker or index dispatch, or
	 * the reverse.
	 */
	val collectionNameMap: Map[String, String] = Map(
		"FlowEntry" -> "flow-entry",
		"FlowTag" -> "flow-tag",
		"TaskEntry" -> "task-entry",
		"TaskTag" -> "task-tag",
		"Connector" -> "connector",
		"DeallocateEntry" -> "deallocate-entry",
		"BacklogEventEntry" -> "backlog-event-entry",
		"RetryCounter" -> "retry-counter",
		"Deferred" -> "deferred"
	)

	val collectionCheckerMap: Map[String, MongoChecker] = Map(
		"FlowEntry" -> FlowEntryChecker,
		"FlowTag" -> FlowTagChecker,
		"TaskEntry" -> TaskEntryChecker,
		"TaskTag" -> TaskTagChecker,
		"Connector" -> ConnectorChecker,
		"DeallocateEntry" -> DeallocateEntryChecker,
		"BacklogEventEntry" -> BacklogEventEntryChecker,
		"RetryCounter" -> RetryCounterChecker,
		"Deferred" -> DeferredChecker
	)

	/**
	 * Runs the same eight index builders as the per-type ensureIndicesFor methods, in the same
	 * order, so running this once covers everything ensureIndices would build for all nine types.
	 */
	def ensureAllIndices(): Unit = {

		createIndexParentTaskIdForFlowEntry()
		createIndexFlowIdForFlowTag()
		createIndexFlowNameForTaskEntry()
		createIndexParentTaskIdForTaskEntry()
		createIndexFlowIdForTaskEntry()
		createIndexTaskIdForTaskTag()
		createIndexTaskNameForDeferred()
		createIndexTaskIdForDeferred()
	}

	def createIndexParentTaskIdForFlowEntry(): Unit = {
		print("createIndexParentTaskIdForFlowEntry ...")
		// The key document maps the field to 1, which MongoDB reads as an ascending index.
		val dbObject = new BasicDBObject()
		dbObject.put("parentTaskEntry_oid", Int.box(1))
		val options = new BasicDBObject()
		// getFullName yields the "database.collection" namespace, so the ns option names the same
		// collection that createIndex is called on.
		options.put("ns", FlowEntryReader().collection.getFullName)
		// Index names only need to be unique within one collection, which is why "parentTaskId"
		// can be reused on task-entry.
		options.put("name", "parentTaskId")
		// This option value is passed as given to createIndex alongside ns and name.
		options.put("socketTimeoutMS", Int.box(-1))
		FlowEntryReader().collection.createIndex(dbObject, options)
		// Printed only after createIndex returns, so a failure leaves the "..." line unfinished
		// and propagates out, skipping any builders queued after it.
		println(" done")
	}

	def createIndexFlowIdForFlowTag(): Unit = {
		print("createIndexFlowIdForFlowTag ...")
		val dbObject = new BasicDBObject()
		dbObject.put("flowEntry_oid", Int.box(1))
		val options = new BasicDBObject()
		options.put("ns", FlowTagReader().collection.getFullName)
		options.put("name", "flowId")
		options.put("socketTimeoutMS", Int.box(-1))
		FlowTagReader().collection.createIndex(dbObject, options)
		println(" done")
	}

	def createIndexFlowNameForTaskEntry(): Unit = {
		print("createIndexFlowNameForTaskEntry ...")
		val dbObject = new BasicDBObject()
		dbObject.put("fqFlowName", Int.box(1))
		val options = new BasicDBObject()
		options.put("ns", TaskEntryReader().collection.getFullName)
		options.put("name", "flowName")
		options.put("socketTimeoutMS", Int.box(-1))
		TaskEntryReader().collection.createIndex(dbObject, options)
		println(" done")
	}

	def createIndexParentTaskIdForTaskEntry(): Unit = {
		print("createIndexParentTaskIdForTaskEntry ...")
		val dbObject = new BasicDBObject()
		dbObject.put("parentTaskEntry_oid", Int.box(1))
		val options = new BasicDBObject()
		options.put("ns", TaskEntryReader().collection.getFullName)
		options.put("name", "parentTaskId")
		options.put("socketTimeoutMS", Int.box(-1))
		TaskEntryReader().collection.createIndex(dbObject, options)
		println(" done")
	}

	/**
	 * Shares the index name "flowId" and key flowEntry_oid with the flow-tag index, but on the
	 * task-entry collection.
	 */
	def createIndexFlowIdForTaskEntry(): Unit = {
		print("createIndexFlowIdForTaskEntry ...")
		val dbObject = new BasicDBObject()
		dbObject.put("flowEntry_oid", Int.box(1))
		val options = new BasicDBObject()
		options.put("ns", TaskEntryReader().collection.getFullName)
		options.put("name", "flowId")
		options.put("socketTimeoutMS", Int.box(-1))
		TaskEntryReader().collection.createIndex(dbObject, options)
		println(" done")
	}

	def createIndexTaskIdForTaskTag(): Unit = {
		print("createIndexTaskIdForTaskTag ...")
		val dbObject = new BasicDBObject()
		dbObject.put("taskEntry_oid", Int.box(1))
		val options = new BasicDBObject()
		options.put("ns", TaskTagReader().collection.getFullName)
		options.put("name", "taskId")
		options.put("socketTimeoutMS", Int.box(-1))
		TaskTagReader().collection.createIndex(dbObject, options)
		println(" done")
	}

	def createIndexTaskNameForDeferred(): Unit = {
		print("createIndexTaskNameForDeferred ...")
		val dbObject = new BasicDBObject()
		dbObject.put("fqTaskName", Int.box(1))
		val options = new BasicDBObject()
		options.put("ns", DeferredReader().collection.getFullName)
		options.put("name", "taskName")
		options.put("socketTimeoutMS", Int.box(-1))
		DeferredReader().collection.createIndex(dbObject, options)
		println(" done")
	}

	/**
	 * Keyed on the plain taskId field, unlike task-tag, whose "taskId" index uses taskEntry_oid.
	 */
	def createIndexTaskIdForDeferred(): Unit = {
		print("createIndexTaskIdForDeferred ...")
		val dbObject = new BasicDBObject()
		dbObject.put("taskId", Int.box(1))
		val options = new BasicDBObject()
		options.put("ns", DeferredReader().collection.getFullName)
		options.put("name", "taskId")
		options.put("socketTimeoutMS", Int.box(-1))
		DeferredReader().collection.createIndex(dbObject, options)
		println(" done")
	}

	/**
	 * Takes the entity type name, such as "TaskEntry", not the collection name "task-entry";
	 * passing the collection name falls through to the error case.
	 */
	def ensureIndices(collectionName: String): Unit = {
		collectionName match {
			case "FlowEntry" => ensureIndicesForFlowEntry()
			case "FlowTag" => ensureIndicesForFlowTag()
			case "TaskEntry" => ensureIndicesForTaskEntry()
			case "TaskTag" => ensureIndicesForTaskTag()
			case "Connector" => ensureIndicesForConnector()
			case "DeallocateEntry" => ensureIndicesForDeallocateEntry()
			case "BacklogEventEntry" => ensureIndicesForBacklogEventEntry()
			case "RetryCounter" => ensureIndicesForRetryCounter()
			case "Deferred" => ensureIndicesForDeferred()
			// sys.error throws a RuntimeException, so an unknown name such as "task-entry" fails
			// the caller instead of doing nothing.
			case _ => sys.error("Not found collection :" + collectionName)
		}
	}

	def ensureIndicesForFlowEntry(): Unit = {
		createIndexParentTaskIdForFlowEntry()
	}

	def ensureIndicesForFlowTag(): Unit = {
		createIndexFlowIdForFlowTag()
	}

	/**
	 * TaskEntry is the only type with three indexes: by fqFlowName, by parent task and by flow.
	 */
	def ensureIndicesForTaskEntry(): Unit = {
		createIndexFlowNameForTaskEntry()
		createIndexParentTaskIdForTaskEntry()
		createIndexFlowIdForTaskEntry()
	}

	def ensureIndicesForTaskTag(): Unit = {
		createIndexTaskIdForTaskTag()
	}

	/**
	 * Connector, DeallocateEntry, BacklogEventEntry and RetryCounter have no indexes, so their
	 * dispatch succeeds without touching the database.
	 */
	def ensureIndicesForConnector(): Unit = {

	}

	def ensureIndicesForDeallocateEntry(): Unit = {

	}

	def ensureIndicesForBacklogEventEntry(): Unit = {

	}

	def ensureIndicesForRetryCounter(): Unit = {

	}

	def ensureIndicesForDeferred(): Unit = {
		createIndexTaskNameForDeferred()
		createIndexTaskIdForDeferred()
	}

	// Re-saves every row of each collection through its writer
	def syncRows(): Unit = {
		// Prints a tuple such as (flow-entry,42); the count is taken in a separate query before
		// the pass, so rows inserted or removed meanwhile make it differ from the number actually
		// saved.
		println("flow-entry" -> FlowEntryQuery().count)
		println("syncing now... " + DateTime.now.toString())
		// Each row is saved through a fresh FlowEntryWriter() call; a save that throws stops this
		// pass and every collection after it.
		FlowEntryQuery().lazyFind.foreach(FlowEntryWriter().save(_))

		println("flow-tag" -> FlowTagQuery().count)
		println("syncing now... " + DateTime.now.toString())
		FlowTagQuery().lazyFind.foreach(FlowTagWriter().save(_))

		println("task-entry" -> TaskEntryQuery().count)
		println("syncing now... " + DateTime.now.toString())
		TaskEntryQuery().lazyFind.foreach(TaskEntryWriter().save(_))

		println("task-tag" -> TaskTagQuery().count)
		println("syncing now... " + DateTime.now.toString())
		TaskTagQuery().lazyFind.foreach(TaskTagWriter().save(_))

		println("connector" -> ConnectorQuery().count)
		println("syncing now... " + DateTime.now.toString())
		ConnectorQuery().lazyFind.foreach(ConnectorWriter().save(_))

		println("deallocate-entry" -> DeallocateEntryQuery().count)
		println("syncing now... " + DateTime.now.toString())
		DeallocateEntryQuery().lazyFind.foreach(DeallocateEntryWriter().save(_))

		println("backlog-event-entry" -> BacklogEventEntryQuery().count)
		println("syncing now... " + DateTime.now.toString())
		BacklogEventEntryQuery().lazyFind.foreach(BacklogEventEntryWriter().save(_))

		println("retry-counter" -> RetryCounterQuery().count)
		println("syncing now... " + DateTime.now.toString())
		RetryCounterQuery().lazyFind.foreach(RetryCounterWriter().save(_))

		println("deferred" -> DeferredQuery().count)
		println("syncing now... " + DateTime.now.toString())
		// Collections are synced in a fixed order, each one finished before the next begins,
		// ending with deferred.
		DeferredQuery().lazyFind.foreach(DeferredWriter().save(_))
	}

}
