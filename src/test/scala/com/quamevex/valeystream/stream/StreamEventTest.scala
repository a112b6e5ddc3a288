/*
 * Round-trips stream events through JSON text and through BSON bytes and expects each to come back
 * equal. The events cover Some and None options, lists, a date and a null string. A second test
 * expects a missing required key to give a JsError and a missing optional key to read as None.
 */
package com.quamevex.valeystream.stream

import com.iteration3.smile.{DateTime, ObjectId}
import com.mongodb.{BasicDBObject, DBCollection, DefaultDBDecoder, DefaultDBEncoder}
import org.junit.Assert._
import org.junit.Test
import play.api.libs.json._

class StreamEventTest {
  /**
   * Scala evaluates the right side once per name, so flowId and taskId are two distinct ObjectIds.
   */
  private val flowId, taskId = new ObjectId

  // Through text and through BSON bytes, as a stored event comes back from Mongo.
  private def roundTrip[E <: ValeyStreamEvent](e: E, fromJson: JsValue => JsResult[E], fromDb: BasicDBObject => E): Unit = {
    assertEquals(JsSuccess(e), fromJson(Json.parse(Json.stringify(e.toJson))))
    // The object is encoded to BSON bytes and decoded with no collection, then cast to the
    // BasicDBObject that fromDBObject reads.
    val bytes = new DefaultDBEncoder().encode(e.toDBObject)
    assertEquals(e, fromDb(new DefaultDBDecoder().decode(bytes, null: DBCollection).asInstanceOf[BasicDBObject]))
  }

  @Test def eachFieldShapeReadsBackWhatWasWritten(): Unit = {
    // The last argument is Some, while the cancel event below carries None in the same kind of
    // place.
    roundTrip(TaskCreateRequested("f.A", flowId, taskId, 2, "review", "SIMPLE_TASK", 5, "{}", Some(new ObjectId)),
      TaskCreateRequested.fromJson, TaskCreateRequested.fromDBObject)
    roundTrip(TaskCancelRequested("f.A", flowId, "review", taskId, flowId, None), TaskCancelRequested.fromJson, TaskCancelRequested.fromDBObject)
    roundTrip(TaskAllocated(taskId, "ann", Some("bob")), TaskAllocated.fromJson, TaskAllocated.fromDBObject)
    roundTrip(TaskDeferred("f.A", flowId, "wait", taskId, new DateTime(1500000000000L), true), TaskDeferred.fromJson, TaskDeferred.fromDBObject)
    roundTrip(TaskExitCheckFailed(flowId, taskId, "review", List("hasOwner", "isSigned")), TaskExitCheckFailed.fromJson, TaskExitCheckFailed.fromDBObject)
    // One field is null, so both paths must carry a null through and read it back as null.
    roundTrip(TaskGenericException(flowId, taskId, "f.A.t", 1, "Check", "java.lang.NullPointerException", null, "at T"),
      TaskGenericException.fromJson, TaskGenericException.fromDBObject)
    roundTrip(FlowStallSet("f.A", "Default"), FlowStallSet.fromJson, FlowStallSet.fromDBObject)
  }

  @Test def aMissingKeyIsAJsErrorUnlessOptional(): Unit = {
    val json = TaskAllocated(taskId, "ann", Some("bob")).toJson
    // Removing the required taskId key gives a JsError rather than a default.
    assertTrue(TaskAllocated.fromJson(json - "taskId").isInstanceOf[JsError])
    assertTrue(TaskDeferred.fromJson(TaskDeferred("f.A", flowId, "wait", taskId, DateTime.now(), false).toJson - "till").isInstanceOf[JsError])
    // Without allocatedBy the read still succeeds, and the optional field comes back None.
    assertEquals(JsSuccess(TaskAllocated(taskId, "ann", None)), TaskAllocated.fromJson(json - "allocatedBy"))
  }
}
