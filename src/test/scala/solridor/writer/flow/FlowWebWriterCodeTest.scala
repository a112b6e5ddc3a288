/*
 * Exercises the flow writer's routes against acme.Order flows. Each test creates an order through
 * createAction, waits for its review task to stall for want of a user, and then calls writer
 * actions. It checks the results through the reader views, the Mongo queries, or the backlog
 * events that were recorded. Each test starts with program() and ends by stopping Play.
 */
package solridor.writer.flow

import com.iteration3.smile.{ObjectId, ObjectIdWrites}
import com.quamevex.valeydata.enums.TaskState
import com.quamevex.valeydomain.handler.valeystream.ValeyStreamHandlers
import com.quamevex.valeymongo.backlogevententry.BacklogEventEntryQuery
import com.quamevex.valeymongo.deferred.DeferredQuery
import com.quamevex.valeymongo.flowentry.FlowEntryQuery
import com.quamevex.valeymongo.taskentry.TaskEntryQuery
import com.quamevex.valeystream.stream.{FlowCommentAdded, OutboundConnectorEnabled, TaskDeferred, TaskExecutionException}
import org.junit.Assert._
import org.junit.{After, Before, Test}
import play.api.libs.json._
import solridor.Readers._

class FlowWebWriterCodeTest {
  @Before def setUp(): Unit = program()
  @After def tearDown(): Unit = play.api.Play.stop()

  val writer = routes.ref.FlowWebWriterCode
  /**
   * The create and recreate answers carry the flow's id as a string under flowId; as[String]
   * throws when it is absent.
   */
  def id(answer: JsValue) = new ObjectId((answer \ "flowId").as[String])
  def flowState(flowId: ObjectId) = (get(solridor.reader.flow.routes.ref.FlowWebReaderCode.getDetailsView(), "flowId" -> flowId)._2 \ "flowState").as[String]
  def taskState(taskId: ObjectId) = (get(solridor.reader.task.routes.TaskWebReaderCode.getSimpleTaskSummaryView(), "taskId" -> taskId)._2 \ "taskState").as[String]
  /**
   * Gives the payload of one recorded event of that type. The get throws when none was recorded,
   * so a missing event fails the test here rather than at an assertion.
   */
  def recorded(etype: String) = BacklogEventEntryQuery().etype.is(etype).findOne.get.payload

  /** A new acme.Order; its review waits for a user, as the flow's team has none. */
  def order(): ObjectId = id(ok(writer.createAction(), "fqFlowName" -> "acme.Order", "initDocument" -> """{"orderId":"o-1","lines":[{"sku":"a","price":2}]}""", "teamCode" -> "T9"))
  def review(flowId: ObjectId): ObjectId = {
    // RESOURCE_UNAVAILABLE is where the review stops, because the team T9 has no user who can be
    // given it.
    eventually("review waits for a user")(TaskEntryQuery().flowEntry_oid.is(flowId).taskName.is("review").state.is(TaskState.RESOURCE_UNAVAILABLE).exists)
    // This lookup has no state filter, so it may return any review row of the flow. After a
    // rescue, the old row is deleted, so only the new row is left.
    TaskEntryQuery().flowEntry_oid.is(flowId).taskName.is("review").findOne.get._id
  }

  @Test def aCreatedFlowRunsIsRecreatedTwiceAndCancelled(): Unit = {
    val flowId = order()
    review(flowId)
    assertEquals("IN_PROGRESS", flowState(flowId))
    // recreate and realRecreate each answer a flow id, and each of those flows is then awaited
    // until its own review stalls.
    val (again, real) = (id(ok(writer.recreateAction(), "flowId" -> flowId)), id(ok(writer.realRecreateAction(), "flowId" -> flowId)))
    review(again); review(real)
    // Only the original flow and the plain recreate are cancelled, and the realRecreate flow is
    // left running. cancelIfPossible takes a reason and cancel does not. Both end asynchronously,
    // hence the eventually.
    ok(writer.cancelAction(), "flowId" -> flowId)
    ok(writer.cancelIfPossibleAction(), "flowId" -> again, "reason" -> "not needed")
    eventually("both are cancelled")(List(flowId, again).map(flowState) == List("CANCELLED", "CANCELLED"))
  }

  @Test def aRunningFlowIsReprioritisedCommentedRecheckedRescuedAndFiresItsConnector(): Unit = {
    val flowId = order()
    val taskId = review(flowId)
    ok(writer.changePriorityAction(), "flowId" -> flowId, "priority" -> 8)
    // The flow row holds the new priority as soon as the action answers, but the running review
    // takes it over only later, hence the eventually on the next line.
    assertEquals(8, FlowEntryQuery.findById(flowId).get.priority)
    eventually("review takes the flow's priority")(TaskEntryQuery.findById(taskId).get.priority == 8)
    ok(writer.addCommentAction(), "flowId" -> flowId, "comment" -> "rush", "userName" -> "ann")
    assertEquals(FlowCommentAdded("acme.Order", flowId, "ann", "rush"), FlowCommentAdded.fromDBObject(recorded("FlowCommentAdded")))
    // The deferral is applied straight through the stream handlers, not through a route. Adding
    // 86400000 ms puts it one day past now.
    ValeyStreamHandlers.applyEvent(TaskDeferred("acme.Order", flowId, "review", taskId, new com.iteration3.smile.DateTime(System.currentTimeMillis + 86400000), true))
    ok(writer.recheckAction(), "flowId" -> flowId)
    // After recheck, the deferred entry's timestamp must be now or earlier; afterInSeconds is then
    // zero or negative.
    assertTrue(DeferredQuery().taskId.is(taskId).findOne.get.timestamp.afterInSeconds(com.iteration3.smile.DateTime.now()) <= 0)
    // The exception event leaves the review failed. Rescue answers an empty object and deletes the
    // failed task row, and a fresh review then stalls as before.
    ValeyStreamHandlers.applyEvent(TaskExecutionException(flowId, taskId, "boom", ""))
    assertEquals(Json.obj(), ok(writer.rescueAction(), "flowId" -> flowId))
    assertFalse(TaskEntryQuery.idExists(taskId))
    review(flowId)
    // acme.Order declares one connector, notify, for review
    ok(writer.fireConnectorIfPossibleAction(), "flowId" -> flowId, "taskName" -> "review", "connectorName" -> "erp")
    ok(writer.fireConnectorIfPossibleAction(), "flowId" -> flowId, "taskName" -> "check", "connectorName" -> "notify")
    // The two mismatched calls above, one with a wrong connector and one with a wrong task,
    // recorded no OutboundConnectorEnabled event; only the matching pair below does.
    assertFalse(BacklogEventEntryQuery().etype.is("OutboundConnectorEnabled").exists)
    ok(writer.fireConnectorIfPossibleAction(), "flowId" -> flowId, "taskName" -> "review", "connectorName" -> "notify")
    assertEquals(OutboundConnectorEnabled(flowId, "review", "notify"), OutboundConnectorEnabled.fromDBObject(recorded("OutboundConnectorEnabled")))
  }

  @Test def aForceCompletedFlowEndsWithItsRunningTask(): Unit = {
    val flowId = order()
    val taskId = review(flowId)
    ok(writer.forceCompleteAction(), "flowId" -> flowId, "whoDidIt" -> "ann")
    // Force-completing the flow marks it COMPLETED and its stalled review FORCE_COMPLETED, not
    // COMPLETED.
    assertEquals(("COMPLETED", "FORCE_COMPLETED"), (flowState(flowId), taskState(taskId)))
  }

  /**
   * The orderId here is a number, where order() sends a string, so the document check refuses it
   * with 400 and maps the failed key to its message.
   */
  @Test def aDocumentOfTheWrongTypesCannotBeCreated(): Unit =
    assertEquals((400, Json.obj("canCreateDocument" -> "failed:canCreateDocument")),
      post(writer.canCreateDocumentAction(), "fqFlowName" -> "acme.Order", "initDocument" -> """{"orderId":1}"""))
}
