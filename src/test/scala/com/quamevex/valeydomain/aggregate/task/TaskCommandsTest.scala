/*
 * Exercises the task aggregate and the task-internal aggregate against a fresh test Mongo, driving
 * tasks through their states and checking the stored task row and the backlog of event types after
 * each command. Each test starts from `engine`, which empties the store and sets up Smile before
 * any aggregate is grabbed. The helpers `created` and `startedTask` build tasks through the
 * internal create command and then assign and start them, so later commands see the state they
 * need. Refused commands are inspected through `failures`, which turns a CommandFailed into its
 * map of failure keys, and `backlog` lists the event types raised so far.
 */
package com.quamevex.valeydomain.aggregate.task

import com.iteration3.Smile
import com.iteration3.smile.domain.command.CommandFailed
import com.quamevex.valeydata.enums.{FlowState, TaskState}
import com.quamevex.valeydomain.ValeyDomainBinder
import com.quamevex.valeydomain.aggregate.flowinternal.{CreateFlowCommand, EndChildFlowCommand, FlowInternalAggregate}
import com.quamevex.valeydomain.aggregate.taskinternal._
import com.quamevex.valeydomain.handler.valeystream.ValeyStreamHandlers
import com.quamevex.valeymongo.TestMongo
import com.quamevex.valeymongo.backlogevententry.BacklogEventEntryQuery
import com.quamevex.valeymongo.deallocateentry.DeallocateEntryQuery
import com.quamevex.valeymongo.deferred.DeferredQuery
import com.quamevex.valeymongo.flowentry.FlowEntryQuery
import com.quamevex.valeymongo.taskentry.{TaskEntryQuery, TaskEntryRow}
import com.quamevex.valeystream.stream._
import org.bson.types.ObjectId
import org.junit.Assert._
import org.junit.{Before, Test}
import play.api.libs.json.Json
import scala.util.{Failure, Try}

class TaskCommandsTest {
  /**
   * Runs before every test, emptying the store first and setting up Smile after it, so each test's
   * aggregates see an empty database and no events left by an earlier test.
   */
  @Before def engine(): Unit = {
    TestMongo.fresh()
    Smile.setup(serverMode = false, new ValeyDomainBinder)
  }

  /**
   * One flow id for every task a test creates; JUnit builds a new instance per test method, so
   * tests never share it.
   */
  val flowId = new ObjectId
  /**
   * A def, not a val, so the lookup happens on each use after `engine` has run; a val would be
   * read when the instance is built, before setup.
   */
  def aggregate = Smile.grab[TaskAggregate]
  def internal = Smile.grab[TaskInternalAggregate]
  /**
   * Event types of every backlog entry in the order find returns them; tests compare whole lists,
   * tails or last items, so that order matters.
   */
  def backlog = BacklogEventEntryQuery().find.map(_.etype)
  /**
   * The .get makes a missing row fail the test at once.
   */
  def row(taskId: ObjectId): TaskEntryRow = TaskEntryQuery.findById(taskId).get
  /**
   * Any outcome other than a CommandFailed, a Success included, becomes an AssertionError carrying
   * that outcome, so a command that unexpectedly passes fails the test.
   */
  def failures(t: Try[_]): Map[String, String] = t match { case Failure(e: CommandFailed) => e.failures; case other => throw new AssertionError(other) }

  /**
   * Creates a task in CREATED state with a fresh id under flowId; .get rethrows if the create
   * command fails, and parent, when given, links the new task to a parent task.
   */
  def created(name: String = "review", input: String = "{}", parent: Option[ObjectId] = None): ObjectId = {
    val taskId = new ObjectId
    internal.createTask(CreateTaskCommand.Input("acme.Order", flowId, taskId, 0, name, "SIMPLE_TASK", 2, input, parent)).get
    taskId
  }

  /**
   * Assign must come before start: start on an unassigned task is refused with taskAllocated, as
   * the first test shows.
   */
  def startedTask(): ObjectId = {
    val taskId = created()
    aggregate.assign(AssignCommand.Input(taskId, "ann")).get
    aggregate.start(taskId).get
    taskId
  }

  @Test def aWorkerTaskIsCreatedAssignedStartedSavedAndCompleted(): Unit = {
    val taskId = created(input = """{"orderId":"o-1"}""")
    assertEquals((TaskState.CREATED, "o-1"), (row(taskId).state, row(taskId).inputData.get("orderId")))
    // Creating the same task id a second time is refused with taskNotYetCreated.
    assertEquals(Set("taskNotYetCreated"), failures(internal.createTask(CreateTaskCommand.Input("acme.Order", flowId, taskId, 0, "review", "SIMPLE_TASK", 2, "{}"))).keySet)
    // Failure values take the form failed:<key>, here failed:taskAllocated.
    assertEquals(Map("taskAllocated" -> "failed:taskAllocated"), failures(aggregate.start(taskId)))
    aggregate.assign(AssignCommand.Input(taskId, "ann", Some("boss"))).get
    assertEquals((TaskState.ALLOCATED, "ann"), (row(taskId).state, row(taskId).assignedUserName))
    aggregate.start(StartCommand.Input(taskId)).get
    // Snapshot of the backlog, so the refused complete below can be shown to raise no event.
    val before = backlog
    // Completing before any output is saved is refused with outputSaved.
    assertEquals(Map("outputSaved" -> "failed:outputSaved"), failures(aggregate.complete(taskId)))
    assertEquals(before, backlog)
    aggregate.save(taskId, """{"approved":true}""").get
    assertEquals(CompleteCommand.Output(), aggregate.complete(CompleteCommand.Input(taskId)).get)
    assertEquals((TaskState.COMPLETED, true), (row(taskId).state, row(taskId).outputData.get("approved")))
    // Five commands that passed give five events in order; none of the refused calls above added
    // one.
    assertEquals(List("TaskCreated", "TaskAllocated", "TaskStarted", "TaskOutputSaved", "TaskCompleted"), backlog)
  }

  @Test def completingATaskThatNeverStartedFailsAndRaisesNothing(): Unit = {
    val taskId = created()
    // A CREATED task fails both taskStarted and outputSaved in one call, so every failing check is
    // reported together, not just the first.
    assertEquals(Set("taskStarted", "outputSaved"), failures(aggregate.complete(taskId)).keySet)
    // completeIfPossible turns the same refusal into None instead of a failure.
    assertEquals(None, aggregate.completeIfPossible(CompleteCommand.Input(taskId)).get)
    assertEquals((TaskState.CREATED, List("TaskCreated")), (row(taskId).state, backlog))
  }

  @Test def saveAndCompleteOfAChildRaisesTheChildsEnd(): Unit = {
    val parent = created()
    val child = created(parent = Some(parent))
    aggregate.assign(AssignCommand.Input(child, "ann")).get
    aggregate.start(child).get
    aggregate.saveAndComplete(SaveAndCompleteCommand.Input(child, """{"n":1}""")).get
    // For a task with a parent, save-and-complete raises TaskOutputSaved followed by
    // ChildTaskCompleted as its last two events.
    assertEquals(List("TaskOutputSaved", "ChildTaskCompleted"), backlog.takeRight(2))
    assertEquals(TaskState.COMPLETED, row(child).state)
  }

  @Test def usersAreAssignedTakenBackAndPullWaitingWork(): Unit = {
    val taskId = created()
    // Reassign needs an allocated task and assign an unallocated one; each wrong order is refused
    // with the key shown.
    assertEquals(Set("taskAllocated"), failures(aggregate.reassign(ReassignCommand.Input(taskId, "bob"))).keySet)
    aggregate.assign(AssignCommand.Input(taskId, "ann")).get
    assertEquals(Set("taskUnallocated"), failures(aggregate.assign(AssignCommand.Input(taskId, "bob"))).keySet)
    aggregate.reassign(ReassignCommand.Input(taskId, "bob")).get
    aggregate.deallocate(DeallocateCommand.Input(taskId, Some("boss"))).get
    // Deallocating moves the task to RESOURCE_UNAVAILABLE and clears the user to null.
    assertEquals((TaskState.RESOURCE_UNAVAILABLE, null), (row(taskId).state, row(taskId).assignedUserName))
    // The deallocate entry records bob, the user the task was taken from, not ann.
    assertEquals(List("bob"), DeallocateEntryQuery().taskEntry_oid.is(taskId).find.map(_.userName))
    // pull matches on flow name and task name and hands the waiting task to cy; a second pull
    // finds nothing left and is refused with workAvailable.
    assertEquals(PullCommand.Output(taskId), aggregate.pull(PullCommand.Input("acme.Order", "review", "cy")).get)
    assertEquals((TaskState.ALLOCATED, "cy"), (row(taskId).state, row(taskId).assignedUserName))
    assertEquals(Set("workAvailable"), failures(aggregate.pull(PullCommand.Input("acme.Order", "review", "cy"))).keySet)
  }

  @Test def aTaskIsHeldReprioritisedCommentedAndForceCompleted(): Unit = {
    val taskId = startedTask()
    // Resume before any suspend is refused with taskSuspended, and a second suspend below with
    // notSuspended.
    assertEquals(Set("taskSuspended"), failures(aggregate.resume(ResumeCommand.Input(taskId))).keySet)
    aggregate.suspend(SuspendCommand.Input(taskId)).get
    assertEquals(true, row(taskId).suspended)
    assertEquals(Set("notSuspended"), failures(aggregate.suspend(SuspendCommand.Input(taskId))).keySet)
    aggregate.resume(ResumeCommand.Input(taskId)).get
    // After resume the suspended field reads null, not false.
    assertEquals(null, row(taskId).suspended)
    aggregate.changePriority(taskId, 7).get
    assertEquals(7, row(taskId).priority)
    aggregate.addComment(AddCommentCommand.Input(taskId, "looks fine", "ann")).get
    // The comment is checked in the stored event payload, decoded with the event's own reader.
    val comment = TaskCommentAdded.fromDBObject(BacklogEventEntryQuery().etype.is("TaskCommentAdded").findOne.get.payload)
    assertEquals(("ann", "looks fine"), (comment.userName, comment.comment))
    aggregate.forceComplete(ForceCompleteCommand.Input(taskId, """{"forced":true}""", Some("boss"))).get
    assertEquals((TaskState.FORCE_COMPLETED, true), (row(taskId).state, row(taskId).outputData.get("forced")))
    // Once the task is force-completed, changePriority is refused with taskActive.
    assertEquals(Set("taskActive"), failures(aggregate.changePriority(taskId, 1)).keySet)
  }

  @Test def onlyATaskInExceptionIsRetriedOrRescued(): Unit = {
    val taskId = startedTask()
    assertEquals(Set("taskInException"), failures(aggregate.retry(RetryCommand.Input(taskId))).keySet)
    // The exception reaches the task as an event applied straight to the stream handlers, not
    // through a command; only then is the state EXCEPTION_Q and retry accepted.
    ValeyStreamHandlers.applyEvent(TaskExecutionException(flowId, taskId, "boom", "at x"))
    assertEquals(TaskState.EXCEPTION_Q, row(taskId).state)
    aggregate.retry(RetryCommand.Input(taskId)).get
    aggregate.rescue(RescueCommand.Input(taskId, """{"ok":1}""")).get
    assertEquals(List("TaskExecutionException", "TaskRetryRequested", "TaskRescueRequested"), backlog.takeRight(3))
  }

  @Test def cancellingAnUnknownTaskFailsAndACancelledTaskIsTerminated(): Unit = {
    // For an unknown id the failure is read from the exception's message rather than from a
    // failure map.
    assertEquals("failed:taskIdExists", aggregate.requestToCancel(RequestToCancelCommand.Input(new ObjectId)).failed.get.getMessage)
    val taskId = startedTask()
    // The fixture runs the cancel request from an empty history and returns the events it would
    // raise, so the expected TaskCancelRequested, with reason dup, can be compared whole.
    val checker = new RequestToCancelCommandFixture().given().when(RequestToCancelCommand.Input(taskId, Some("dup")))
    assertEquals(List(TaskCancelRequested("acme.Order", flowId, "review", taskId, taskId, Some("dup"))), checker.events)
    // Cancelling the leaf task directly moves it to CANCELLED.
    internal.cancelLeafTaskNow(taskId, Some("dup"), taskId).get
    assertEquals(TaskState.CANCELLED, row(taskId).state)
    // Both later cancels on the already cancelled task still pass, and between them they add only
    // one event, TaskAlreadyTerminated.
    internal.cancelSimpleTask(taskId, None, taskId).get
    aggregate.cancelIfPossible(CancelIfPossibleCommand.Input(taskId)).get
    assertEquals(List("TaskCancelled", "TaskAlreadyTerminated"), backlog.takeRight(2))
  }

  @Test def aDeferredNopTaskIsRecheckedProceededAndCompleted(): Unit = {
    val taskId = created()
    // Proceed is refused with taskDeferred until the nop task has been deferred.
    assertEquals(Set("taskDeferred"), failures(aggregate.proceed(ProceedCommand.Input(taskId))).keySet)
    internal.doNopTaskNow(taskId, pass = true, deferred = true).get
    // A deferred nop run leaves the task STARTED and stores a deferred entry with checkAgain set.
    assertEquals((TaskState.STARTED, true), (row(taskId).state, DeferredQuery().taskId.is(taskId).findOne.get.checkAgain: Boolean))
    aggregate.recheck(RecheckCommand.Input(taskId)).get
    aggregate.proceed(ProceedCommand.Input(taskId)).get
    // The run with init and check both false completes the task and removes its deferred entry.
    internal.doNopTaskNow(DoNopTaskCommand.Input(taskId, init = false, check = false)).get
    // tail drops TaskCreated; the second TaskDeferred comes from the recheck.
    assertEquals(List("TaskStarted", "TaskDeferred", "TaskDeferred", "TaskProceedRequested", "TaskCompleted"), backlog.tail)
    assertFalse(DeferredQuery().taskId.is(taskId).exists)
  }

  @Test def anMiParentMapsItsChildrenCancelsThemAndSavesTheirOutputs(): Unit = {
    // A parent whose input has no lines array cannot be mapped and raises TaskMapException; the
    // block starts it, then yields its last event.
    assertEquals(List("TaskMapException"), { internal.startParentMiTask(created("pick")).get; backlog.takeRight(1) })
    val parent = created("pick", """{"lines":[{"sku":"a"},{"sku":"b"}]}""")
    internal.startParentMiTask(parent).get
    // Children are read back in taskIndex order, which matches the order of the lines array.
    val children = TaskEntryQuery().parentTaskEntry_oid.is(parent).taskIndex.asc.find
    // Spaces are removed so the stored document's text matches Play JSON's compact form, for
    // example {"sku":"a"}.
    assertEquals(List(Json.obj("sku" -> "a").toString, Json.obj("sku" -> "b").toString), children.map(_.inputData.toString.replace(" ", "")))
    // While its children are unfinished, saving the parent yields None.
    assertEquals(None, internal.saveParentMiTaskIfPossible(SaveParentMiTaskCommand.Input(parent)).get)
    // The first cancel leaves the parent PENDING_CANCEL and requests a cancel for each child, two
    // requests for two lines; once every child is cancelled, the same call moves the parent to
    // CANCELLED.
    internal.cancelMiParentTask(parent, Some("stop"), parent).get
    assertEquals(TaskState.PENDING_CANCEL, row(parent).state)
    assertEquals(2, BacklogEventEntryQuery().etype.is("TaskCancelRequested").count)
    children.foreach(c => internal.cancelMiChildTask(c._id, Some("stop"), parent).get)
    internal.cancelMiParentTask(parent, Some("stop"), parent).get
    assertEquals(TaskState.CANCELLED, row(parent).state)

    val saving = created("pick", """{"lines":[{"sku":"c"}]}""")
    // The fixture starts the parent, creating its one child row; createTask is then run for that
    // child's id so it can be assigned, started, given output by executeInlineTask and completed.
    new StartParentMiTaskCommandFixture().given().when(StartParentMiTaskCommand.Input(saving)).events
    val child = TaskEntryQuery().parentTaskEntry_oid.is(saving).findOne.get._id
    internal.createTask(CreateTaskCommand.Input("acme.Order", flowId, child, 0, "pick", "MI_TASK", 2, """{"sku":"c"}""", Some(saving))).get
    aggregate.assign(AssignCommand.Input(child, "ann")).get
    aggregate.start(child).get
    internal.executeInlineTask(child).get
    aggregate.complete(child).get
    assertEquals(Some(SaveParentMiTaskCommand.Output()), internal.saveParentMiTaskIfPossible(SaveParentMiTaskCommand.Input(saving)).get)
    // The saved parent output gathers each child's output back into the lines array.
    assertEquals(Json.obj("lines" -> Json.arr(Json.obj("sku" -> "c"))), Json.parse(row(saving).outputData.toString))
  }

  @Test def anMiFlowTaskStartsChildFlowsAndSavesTheirDocumentsOrCancelsThem(): Unit = {
    val flows = Smile.grab[FlowInternalAggregate]
    def childFlows(taskId: ObjectId) = FlowEntryQuery().parentTaskEntry_oid.is(taskId).creationTime.asc.find
    // Each child flow is created and then ended; both steps must finish before the MI flow task
    // can save, or finish a cancel.
    def endChildFlows(taskId: ObjectId) = childFlows(taskId).foreach { f =>
      flows.createFlowNow(CreateFlowCommand.Input(f._id, f.fqFlowName, f.netName, f.priority, f.data.toString, None, Some(taskId))).get
      flows.endChildFlowNow(EndChildFlowCommand.Input(f._id)).get
    }
    internal.startMiFlowTask(created("ship", """{"parcels":[]}""")).get
    // An empty parcels array starts no child flow and raises NoChildFound.
    assertEquals("NoChildFound", backlog.last)
    val taskId = created("ship", """{"parcels":[{"parcelId":"p1"},{"parcelId":"p2"}]}""")
    internal.startMiFlowTask(taskId).get
    // One child flow per parcel, each named acme.Parcel and left REQUESTED.
    assertEquals((List("acme.Parcel", "acme.Parcel"), FlowState.REQUESTED), (childFlows(taskId).map(_.fqFlowName), childFlows(taskId).head.state))
    // Yields None while the child flows have not ended.
    assertEquals(None, internal.saveMiFlowTaskIfPossible(SaveMiFlowTaskCommand.Input(taskId)).get)
    endChildFlows(taskId)
    internal.saveMiFlowTaskIfPossible(SaveMiFlowTaskCommand.Input(taskId)).get
    // The saved output collects each child flow's document back into the parcels array.
    assertEquals(Json.obj("parcels" -> Json.arr(Json.obj("parcelId" -> "p1"), Json.obj("parcelId" -> "p2"))), Json.parse(row(taskId).outputData.toString))

    val cancelled = created("ship", """{"parcels":[{"parcelId":"p3"}]}""")
    internal.startMiFlowTask(cancelled).get
    internal.cancelMiFlowTask(cancelled, None, cancelled).get
    // The first cancel takes both the task and its child flow to PENDING_CANCEL; after the child
    // flow ends, a second cancel finishes both as CANCELLED.
    assertEquals((TaskState.PENDING_CANCEL, FlowState.PENDING_CANCEL), (row(cancelled).state, childFlows(cancelled).head.state))
    endChildFlows(cancelled)
    internal.cancelMiFlowTask(cancelled, None, cancelled).get
    assertEquals((TaskState.CANCELLED, FlowState.CANCELLED), (row(cancelled).state, childFlows(cancelled).head.state))
  }

  @Test def aFlowTaskStartsItsChildFlowAndAnInlineTaskOutputsItsInput(): Unit = {
    val taskId = created("ship", """{"parcelId":"p9"}""")
    internal.startFlowTaskNow(StartFlowTaskCommand.Input(taskId)).get
    // The child flow's document is the task's input, so it holds parcelId p9.
    assertEquals(Some("p9"), FlowEntryQuery().parentTaskEntry_oid.is(taskId).findOne.map(_.data.get("parcelId")))
    internal.executeInlineTask(taskId).get
    // executeInlineTask copies the input into the output.
    assertEquals("p9", row(taskId).outputData.get("parcelId"))
    internal.endTaskNow(taskId).get
    // tail drops TaskCreated; the flow task raises FlowCreateRequested and, on end,
    // ChildTaskEnded.
    assertEquals(List("TaskStarted", "FlowCreateRequested", "TaskOutputSaved", "ChildTaskEnded"), backlog.tail)
  }
}
