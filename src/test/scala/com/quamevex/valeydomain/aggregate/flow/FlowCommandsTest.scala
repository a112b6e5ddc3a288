/*
 * Tests flow commands against a freshly reset test Mongo with the domain binder set up in client
 * mode. Commands run either straight through FlowInternalAggregate and FlowAggregate, with each
 * Try checked for its output or CommandFailed failures, or through command fixtures whose
 * given/when expose the emitted events, output and failures. Effects are read back from the flow
 * entry's state and from the backlog's event types.
 */
package com.quamevex.valeydomain.aggregate.flow

import com.iteration3.Smile
import com.iteration3.smile.domain.command.CommandFailed
import com.quamevex.valeydata.enums.FlowState
import com.quamevex.valeydomain.ValeyDomainBinder
import com.quamevex.valeydomain.aggregate.flowinternal._
import com.quamevex.valeymongo.TestMongo
import com.quamevex.valeymongo.backlogevententry.BacklogEventEntryQuery
import com.quamevex.valeymongo.flowentry.FlowEntryQuery
import com.quamevex.valeystream.stream._
import org.bson.types.ObjectId
import org.junit.Assert._
import org.junit.{Before, Test}
import scala.util.{Failure, Try}

class FlowCommandsTest {
  @Before def engine(): Unit = {
    TestMongo.fresh()
    Smile.setup(serverMode = false, new ValeyDomainBinder)
  }

  def internal = Smile.grab[FlowInternalAggregate]
  def aggregate = Smile.grab[FlowAggregate]
  def backlog = BacklogEventEntryQuery().find.map(_.etype)
  def state(flowId: ObjectId) = FlowEntryQuery.findById(flowId).get.state
  /**
   * Unwraps a Failure(CommandFailed) into its failures map; any other result, a Success included,
   * fails the test with an AssertionError carrying it.
   */
  def failures(t: Try[_]): Map[String, String] = t match { case Failure(e: CommandFailed) => e.failures; case other => throw new AssertionError(other) }

  /**
   * Creates the row directly with priority 3 and an orderId document, which the create and
   * recreate tests read back.
   */
  def createdFlow(): ObjectId = {
    val flowId = new ObjectId
    internal.createFlowNow(CreateFlowCommand.Input(flowId, "acme.Order", "Default", 3, """{"orderId":"o-1"}""")).get
    flowId
  }

  @Test def theFlowsOwnCommandsCreateStartAndEndItsRow(): Unit = {
    val flowId = createdFlow()
    val row = FlowEntryQuery.findById(flowId).get
    assertEquals(("acme.Order", "Default", 3, FlowState.CREATED, "o-1"), (row.fqFlowName, row.netName, row.priority, row.state, row.data.get("orderId")))
    assertEquals(StartFlowCommand.Output(), internal.startFlowNow(StartFlowCommand.Input(flowId)).get)
    assertEquals(FlowState.IN_PROGRESS, state(flowId))
    // A second start is refused; each failure maps its constraint name to failed: followed by that
    // name.
    assertEquals(Map("flowNotYetStarted" -> "failed:flowNotYetStarted"), failures(internal.startFlowNow(StartFlowCommand.Input(flowId))))
    internal.endChildFlowNow(EndChildFlowCommand.Input(flowId)).get
    assertEquals(FlowState.COMPLETED, state(flowId))
    // The backlog holds one event type per command run above, in that order.
    assertEquals(List("FlowCreated", "FlowStarted", "ChildFlowEnded"), backlog)
  }

  @Test def requestToCreateGivesTheNewFlowIdInItsEvent(): Unit = {
    // given() has no events and the input leaves netName and priority at their defaults; the event
    // shows them as Default and 1 and ends with two Nones.
    val checker = new RequestToCreateCommandFixture().given().when(RequestToCreateCommand.Input("acme.Order", initDocument = """{"amount":5}"""))
    val flowId = checker.output.get.flowId
    assertEquals(List(FlowCreateRequested(flowId, "acme.Order", "Default", 1, """{"amount":5}""", None, None)), checker.events)
    assertTrue(aggregate.requestToCreate(RequestToCreateCommand.Input("acme.Order")).isSuccess)
  }

  @Test def requestToCreateRefusesAnUnknownFlowNetOrDocument(): Unit = {
    def refused(input: RequestToCreateCommand.Input) = failures(aggregate.requestToCreate(input)).keySet
    assertEquals(Set("flowNameExists"), refused(RequestToCreateCommand.Input("acme.Nothing")))
    assertEquals(Set("netExists"), refused(RequestToCreateCommand.Input("acme.Order", netName = "Express")))
    // A wrongly typed field and an unknown field are both refused under canCreateDocument.
    assertEquals(Set("canCreateDocument"), refused(RequestToCreateCommand.Input("acme.Order", initDocument = """{"amount":"five"}""")))
    assertEquals(Set("canCreateDocument"), refused(RequestToCreateCommand.Input("acme.Order", initDocument = """{"colour":"red"}""")))
  }

  @Test def requestToCancelMarksTheFlowAndRefusesAnUnknownOrInactiveOne(): Unit = {
    val flowId = createdFlow()
    assertEquals(RequestToCancelCommand.Output(), aggregate.requestToCancel(RequestToCancelCommand.Input(flowId, Some("dup"))).get)
    assertEquals(FlowState.PENDING_CANCEL, state(flowId))
    // Once PENDING_CANCEL, the flow no longer counts as active, so a second request is refused.
    assertEquals(Map("flowActive" -> "failed:flowActive"), failures(aggregate.requestToCancel(RequestToCancelCommand.Input(flowId))))
    val unknown = aggregate.requestToCancel(RequestToCancelCommand.Input(new ObjectId))
    // A single failed constraint also shows as the exception's message.
    assertEquals("failed:flowIdExists", unknown.failed.get.getMessage)
    // Given no events, the fixture still sees the flow saved above and refuses it the same way,
    // emitting nothing.
    val checker = new RequestToCancelCommandFixture().given().when(RequestToCancelCommand.Input(flowId))
    assertEquals((Nil, Map("flowActive" -> "failed:flowActive")), (checker.events, checker.failures))
    // Ending a pending-cancel flow leaves it CANCELLED, where the same command on a started flow
    // gave COMPLETED.
    internal.endChildFlowNow(EndChildFlowCommand.Input(flowId)).get
    assertEquals(FlowState.CANCELLED, state(flowId))
  }

  @Test def recreateAsksForANewFlowLikeTheOldOne(): Unit = {
    val flowId = createdFlow()
    val newId = aggregate.recreateNow(RecreateCommand.Input(flowId)).get.flowId
    assertNotEquals(flowId, newId)
    // The new flow's request copies the old flow's net, priority 3 and document under the new id.
    val entry = BacklogEventEntryQuery().etype.is("FlowCreateRequested").findOne.get
    assertEquals(FlowCreateRequested(newId, "acme.Order", "Default", 3, """{"orderId":"o-1"}""", None, None), FlowCreateRequested.fromDBObject(entry.payload))
    assertEquals(Set("flowIdExists"), failures(aggregate.recreateNow(RecreateCommand.Input(new ObjectId))).keySet)
  }

  @Test def aGivenFlowIsAppliedBeforeTheCommandRuns(): Unit = {
    val flowId = new ObjectId
    // given applies FlowCreated to the store before when runs, so StartFlow finds the flow and its
    // row ends IN_PROGRESS.
    val checker = new StartFlowCommandFixture().given(FlowCreated(flowId, "acme.Order", "Default", 1, "{}", None, None)).when(StartFlowCommand.Input(flowId))
    assertEquals(List(FlowStarted(flowId)), checker.events)
    assertEquals(FlowState.IN_PROGRESS, state(flowId))
  }
}
