/*
 * Exercises the generated Mongo access for several collections against an emptied database. Each
 * test saves rows through a Writer and reads them back through Query builders: by id, by field
 * filters, and through find, lazyFind, count and exists. It then changes them through upsertOne
 * with an Update builder and removes them. Later tests cover the in, notIn, notExists and contains
 * filters and chained sort keys, the indices a server-mode start creates, and the report of a
 * constraint checker.
 */
package com.quamevex.valeymongo

import com.iteration3.Smile
import com.iteration3.smile.DateTime
import com.mongodb.BasicDBObject
import com.quamevex.gsmongo.team._
import com.quamevex.gsmongo.user._
import com.quamevex.valeymongo.backlogevententry._
import com.quamevex.valeymongo.deferred._
import com.quamevex.valeymongo.flowtag._
import com.quamevex.valeymongo.retrycounter._
import com.quamevex.valeymongo.tasktag._
import org.bson.types.ObjectId
import org.junit.Assert._
import org.junit.{Before, Test}
import scala.collection.JavaConverters._

class CollectionsTest {
  /**
   * Runs before each test, so exact figures such as a count of 2 after two saves hold.
   */
  @Before def emptyDb(): Unit = TestMongo.fresh()

  @Test def backlogEventEntry(): Unit = {
    val row = BacklogEventEntryRow(new ObjectId, "FlowStarted", new BasicDBObject("flowId", "f1"))
    BacklogEventEntryWriter().save(row)
    // A second row with another etype, so the etype filter has a row to leave out and the count
    // comes to 2.
    BacklogEventEntryWriter().save(BacklogEventEntryRow(new ObjectId, "FlowEnded"))
    // findById takes the ObjectId here, while idExists below takes its string form.
    assertEquals(Some(row), BacklogEventEntryQuery.findById(row._id))
    assertEquals(List(row), BacklogEventEntryQuery().etype.is("FlowStarted").find)
    assertEquals(2, BacklogEventEntryQuery().lazyFind.size)
    assertEquals(2L, BacklogEventEntryQuery().count)
    assertTrue(BacklogEventEntryQuery.idExists(row._id.toString))
    // The row with this id already exists, so the upsert changes its etype, and the reload reads
    // "FlowCancelled".
    BacklogEventEntryWriter().upsertOne(BacklogEventEntryQuery.withId(row._id), BacklogEventEntryUpdate().etype.set("FlowCancelled"))
    assertEquals("FlowCancelled", BacklogEventEntryQuery.findById(row._id).get.etype)
    BacklogEventEntryWriter().removeById(row._id)
    // Only the "FlowEnded" row is left after the removal.
    assertEquals(List("FlowEnded"), BacklogEventEntryQuery().find.map(_.etype))
  }

  @Test def deferred(): Unit = {
    // Only this row gets a checkAgain value and the timestamp of 1000 ms; the second row is built
    // from three arguments.
    val row = DeferredRow(new ObjectId, new ObjectId, "f.t", true, new DateTime(1000))
    DeferredWriter().save(row)
    DeferredWriter().save(DeferredRow(new ObjectId, new ObjectId, "f.u"))
    // This findById is given the id's string form; the one further down is given the ObjectId
    // itself.
    assertEquals(Some(row), DeferredQuery.findById(row._id.toString))
    assertEquals(List(row), DeferredQuery().taskId.is(row.taskId).find)
    assertEquals(List(row), DeferredQuery().fqTaskName.is("f.t").lazyFind().toList)
    assertTrue(DeferredQuery().timestamp.is(new DateTime(1000)).exists)
    DeferredWriter().upsertOne(DeferredQuery.withId(row._id), DeferredUpdate().checkAgain.set(false))
    assertEquals(false, DeferredQuery.findById(row._id).get.checkAgain)
    // remove() with no query deletes every deferred row, which the count of 0 confirms.
    DeferredWriter().remove()
    assertEquals(0L, DeferredQuery().count)
  }

  @Test def flowTag(): Unit = {
    val row = FlowTagRow(new ObjectId, new ObjectId, "k", "v")
    FlowTagWriter().save(row)
    assertEquals(Some(row), FlowTagQuery.findById(row._id))
    assertEquals(List(row), FlowTagQuery().flowEntry_oid.is(row.flowEntry_oid).key.is("k").find)
    assertEquals(List(row), FlowTagQuery().lazyFind.toList)
    assertEquals(1L, FlowTagQuery().value.is("v").count)
    // This upsert filters on a field value rather than on the id; the one row with key "k" gets
    // value "w".
    FlowTagWriter().upsertOne(FlowTagQuery().key.is("k"), FlowTagUpdate().value.set("w"))
    assertTrue(FlowTagQuery().value.is("w").exists)
    // removeById is given the string form, and idExists is given the ObjectId.
    FlowTagWriter().removeById(row._id.toString)
    assertFalse(FlowTagQuery.idExists(row._id))
  }

  @Test def retryCounterCountsUpFromAnUpsert(): Unit = {
    val taskId = new ObjectId
    // No row exists for taskId at first, so the first bump creates one with counter 1 and the
    // second raises it to 2, still as a single row.
    val bump = () => RetryCounterWriter().upsertOne(RetryCounterQuery().taskId.is(taskId), RetryCounterUpdate().counter.increment(1))
    bump(); bump()
    val row = RetryCounterQuery().taskId.is(taskId).findOne.get
    assertEquals(2, row.counter)
    assertEquals(Some(row), RetryCounterQuery.findById(row._id))
    assertEquals(List(row), RetryCounterQuery().find)
    assertEquals(List(row), RetryCounterQuery().counter.is(2).lazyFind.toList)
    assertEquals(1L, RetryCounterQuery().count)
    // The remove matches only rows of this taskId, which is the only row, so notExists then holds.
    RetryCounterWriter().remove(RetryCounterQuery().taskId.is(taskId))
    assertTrue(RetryCounterQuery().notExists)
  }

  @Test def taskTag(): Unit = {
    val row = TaskTagRow(new ObjectId, new ObjectId, new ObjectId, "k", "v")
    TaskTagWriter().save(row)
    assertEquals(Some(row), TaskTagQuery.findById(row._id))
    assertEquals(List(row), TaskTagQuery().taskEntry_oid.is(row.taskEntry_oid).find)
    assertEquals(List(row), TaskTagQuery().lazyFind.toList)
    assertEquals(1L, TaskTagQuery().flowEntry_oid.is(row.flowEntry_oid).count)
    TaskTagWriter().upsertOne(TaskTagQuery.withId(row._id), TaskTagUpdate().key.set("j"))
    assertEquals("j", TaskTagQuery.findById(row._id).get.key)
    TaskTagWriter().removeById(row._id)
    // The removed row was the only one, so an unfiltered exists is false.
    assertFalse(TaskTagQuery().exists)
  }

  @Test def operators(): Unit = {
    val flow = new ObjectId
    // Four tags on one flow, with keys a, b, a, c and values 3, 1, 1, 2, so the two sorts give
    // different orders.
    val tags = List(("a", "3"), ("b", "1"), ("a", "1"), ("c", "2")).map { case (k, v) => FlowTagRow(new ObjectId, flow, k, v) }
    tags.foreach(FlowTagWriter().save(_))
    assertEquals(Set("a", "b"), FlowTagQuery().key.in(List("a", "b")).find.map(_.key).toSet)
    // notIn is given an Array, while in above is given a List.
    assertEquals(List("c"), FlowTagQuery().key.notIn(Array("a", "b")).find.map(_.key))
    // sort keys apply in call order
    assertEquals(List("a1", "a3", "b1", "c2"), FlowTagQuery().key.asc.value.asc.find.map(t => t.key + t.value))
    // Value descending puts a3 first, then c2; the two rows with value 1 fall back to key
    // descending, so b1 comes before a1.
    assertEquals(List("a3", "c2", "b1", "a1"), FlowTagQuery().value.desc.key.desc.find.map(t => t.key + t.value))
    DeferredWriter().save(DeferredRow(new ObjectId, new ObjectId, "f.t"))
    DeferredWriter().save(DeferredRow(new ObjectId, new ObjectId, "f.u", false))
    // The row built without a fourth argument is expected to have no checkAgain field, while the
    // row given false has one, so notExists finds only "f.t".
    assertEquals(List("f.t"), DeferredQuery().checkAgain.notExists.find.map(_.fqTaskName))
    TeamWriter().save(TeamRow(new ObjectId, "T1", taskNameList = List("t1", "t2")))
    // contains matches a row whose list field holds the element.
    assertTrue(TeamQuery().taskNameList.contains("t2").exists)
    assertFalse(TeamQuery().taskNameList.contains("t3").exists)
  }

  @Test def serverStartEnsuresTheNamedIndices(): Unit = {
    Smile.setup(serverMode = true)
    // The finally block restores non-server mode even if the start throws, so later tests are not
    // left in server mode.
    try ValeyMongoObject.lifecycle.start() finally Smile.setup(serverMode = false)
    // Mongo's default _id_ index is taken out, so only the named indices are compared.
    def names(c: String) = ValeyMongoGateway.getDb.getCollection(c).getIndexInfo.asScala.map(_.get("name")).toSet - "_id_"
    assertEquals(Set("parentTaskId"), names("flow-entry"))
    assertEquals(Set("flowId"), names("flow-tag"))
    assertEquals(Set("flowName", "parentTaskId", "flowId"), names("task-entry"))
    assertEquals(Set("taskId"), names("task-tag"))
    assertEquals(Set("taskName", "taskId"), names("deferred"))
  }

  @Test def checkerReportsTheRowsThatBreakAConstraint(): Unit = {
    val nameless = UserRow(new ObjectId, active = true)
    UserWriter().save(nameless)
    UserWriter().save(UserRow(new ObjectId, "ann"))
    // The user saved without a name breaks the userName constraint, and the report maps only that
    // row's id string to it.
    assertEquals(Map(nameless._id.toString -> "Constraint(userName)"), UserChecker.check)
  }
}
