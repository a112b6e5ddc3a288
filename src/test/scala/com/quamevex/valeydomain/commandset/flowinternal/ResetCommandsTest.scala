/*
 * Tests the reset commands on a started order flow built by orderFlow: a review task, a ship task
 * whose MI flow start requests a parcel child flow, that child flow created, and a label task
 * inside it. After each reset the test compares the sets of flow and task ids left in the store,
 * the flow state and, for resetAll, the reset events raised. Every test begins with a fresh store
 * and a Smile setup, and the command sets are grabbed through defs so the lookups happen after
 * that.
 */
package com.quamevex.valeydomain.commandset.flowinternal

import com.iteration3.Smile
import com.quamevex.valeydata.enums.FlowState
import com.quamevex.valeydomain.ValeyDomainBinder
import com.quamevex.valeydomain.aggregate.flowinternal.{CreateFlowCommand, FlowInternalAggregate, StartFlowCommand}
import com.quamevex.valeydomain.commandset.taskinternal.{CreateTaskCommand, TaskInternalCommandSet}
import com.quamevex.valeymongo.TestMongo
import com.quamevex.valeymongo.backlogevententry.BacklogEventEntryQuery
import com.quamevex.valeymongo.flowentry.FlowEntryQuery
import com.quamevex.valeymongo.taskentry.TaskEntryQuery
import org.bson.types.ObjectId
import org.junit.Assert._
import org.junit.{Before, Test}

class ResetCommandsTest {
  @Before def engine(): Unit = {
    TestMongo.fresh()
    Smile.setup(serverMode = false, new ValeyDomainBinder)
  }

  def tasks = Smile.grab[TaskInternalCommandSet]
  def flows = Smile.grab[FlowInternalAggregate]
  def backlog = BacklogEventEntryQuery().find.map(_.etype)
  def flowIds = FlowEntryQuery().find.map(_._id).toSet
  def taskIds = TaskEntryQuery().find.map(_._id).toSet

  def task(flowId: ObjectId, name: String, input: String = "{}"): ObjectId = {
    val taskId = new ObjectId
    // The flow name is read from the stored flow row, so the flow must be created before any of
    // its tasks.
    tasks.createTaskNow(CreateTaskCommand.Input(FlowEntryQuery.findById(flowId).get.fqFlowName, flowId, taskId, 0, name, "SIMPLE_TASK", 1, input)).get
    taskId
  }

  /** A started order flow whose review task is done and whose ship task runs a parcel flow with its label task. */
  def orderFlow(): (ObjectId, ObjectId, ObjectId, ObjectId, ObjectId) = {
    val flowId = new ObjectId
    flows.createFlowNow(CreateFlowCommand.Input(flowId, "acme.Order", "Default", 1, """{"orderId":"o-1"}""")).get
    flows.startFlowNow(StartFlowCommand.Input(flowId)).get
    val review = task(flowId, "review")
    val ship = task(flowId, "ship", """{"parcels":[{"parcelId":"p1"}]}""")
    tasks.startMiFlowTask(ship).get
    // startMiFlowTask stored a child flow entry; its id is used below to create that flow, with
    // ship as its parent task.
    val parcel = FlowEntryQuery().parentTaskEntry_oid.is(ship).findOne.get._id
    flows.createFlowNow(CreateFlowCommand.Input(parcel, "acme.Parcel", "Default", 1, """{"parcelId":"p1"}""", None, Some(ship))).get
    (flowId, review, ship, parcel, task(parcel, "label"))
  }

  @Test def resetAllLeavesTheFlowToStartOverWithoutItsTasksOrTheFlowsBelowIt(): Unit = {
    val (flowId, _, _, _, _) = orderFlow()
    assertEquals(ResetAllCommand.Output(), Smile.grab[FlowInternalCommandSet].resetAllNow(flowId).get)
    // Only the order flow remains, back at CREATED, and every task row is gone, the label task in
    // the parcel flow included.
    assertEquals((Set(flowId), Set(), FlowState.CREATED), (flowIds, taskIds, FlowEntryQuery.findById(flowId).get.state))
    // Three tasks give three TaskReset, and the order and parcel flows give two FlowReset.
    assertEquals(List("TaskReset", "TaskReset", "TaskReset", "FlowReset", "FlowReset"), backlog.takeRight(5))
    // Starting the flow again is accepted because it is back at CREATED.
    flows.startFlowNow(StartFlowCommand.Input(flowId)).get
  }

  @Test def resetAndDownResetsATaskWithTheFlowsItStarted(): Unit = {
    val (flowId, review, ship, _, _) = orderFlow()
    tasks.resetAndDownNow(ship, flowId).get
    // Only ship and the parcel flow under it go; review stays and the order flow stays
    // IN_PROGRESS.
    assertEquals((Set(flowId), Set(review), FlowState.IN_PROGRESS), (flowIds, taskIds, FlowEntryQuery.findById(flowId).get.state))
  }
}
