/*
 * Builds the event that each internal task command raises after its checks. Most methods load the
 * task's row by id and, where needed, the task's definition from its registered flow. They then
 * pick one EventRaised variant: the normal one; terminated when the row is already in a terminal
 * state; noChildFound when the mapped array is empty; or mapEx or reduceEx, carrying a reason
 * string. The MI paths use children to split the input into one element per child, and reduced to
 * gather the child outputs back under the same field. The implicit DomainRef answers whether a
 * task's children are all terminated, and that decides the cancel paths.
 */
package com.quamevex.valeydomain.aggregate.taskinternal

import com.iteration3.smile.{DateTime, JsonConverter, ObjectId}
import com.iteration3.Smile
import com.iteration3.smile.flow.{Flow, FlowStorageSpi, Task}
import com.quamevex.valeydata.enums.{FlowState, TaskState}
import com.quamevex.valeydomain.custom.{AllocatedToResult, AllocationStrategy, RUAllocationResult}
import com.quamevex.valeydomain.domainlogic.TaskDomainLogic
import com.quamevex.valeymongo.flowentry.FlowEntryQuery
import com.quamevex.valeymongo.taskentry.{TaskEntryQuery, TaskEntryRow}
import com.quamevex.valeystream.stream._
import play.api.libs.json._

/**
 * What the task's own commands raise once their checks have passed, from the task's row and its
 * definition. An MI task maps the array field that its definition names to one child per element,
 * and saves its children's outputs as that field's array, in the children's order.
 */
class TaskInternalAggregateCode()(implicit domainRef: DomainRef) {
  /**
   * Takes the DomainRef explicitly; the DummyImplicit parameter list gives this constructor a
   * signature distinct from the primary one, which has the same single DomainRef argument.
   */
  def this(domainRef: DomainRef)(implicit overload: DummyImplicit) = this()(domainRef)

  /**
   * Option.get: an id with no task-entry row throws NoSuchElementException, so every method that
   * uses row fails before building any event.
   */
  private def row(taskId: ObjectId): TaskEntryRow = TaskEntryQuery.findById(taskId).get
  /**
   * None when the flow name is not registered or the flow has no task of that name; callers treat
   * both cases the same.
   */
  private def definition(t: TaskEntryRow): Option[Task] = Flow.getFlow(t.fqFlowName).flatMap(_.getTask(t.taskName))
  private def started(t: TaskEntryRow) = TaskStarted(t.fqFlowName, t.flowEntry_oid, t.taskName, t._id)
  /**
   * Ended means the state is in TaskDomainLogic.terminal. Each cancel checks this first, so a
   * repeated cancel of a finished task raises TaskAlreadyTerminated instead of a second cancel
   * event.
   */
  private def ended(t: TaskEntryRow) = TaskDomainLogic.terminal.contains(t.state)
  private def terminated(t: TaskEntryRow) = TaskAlreadyTerminated(t.fqFlowName, t.flowEntry_oid, t.taskName, t._id)
  private def cancelled(t: TaskEntryRow, sourceId: ObjectId, reason: Option[String]) =
    TaskCancelled(t.fqFlowName, t.flowEntry_oid, t.taskName, t._id, sourceId, reason, None)
  /** A child flow runs under the parent flow team's sub-team for that flow, else under the parent flow's team. */
  private def teamCode(t: TaskEntryRow, childFlow: String) = FlowEntryQuery.findById(t.flowEntry_oid).flatMap(f => Option(f.teamCode))
    .map(team => Smile.grab[FlowStorageSpi].getSubTeamCode(team, childFlow).getOrElse(team))

  /**
   * Reads the definition's mapField out of the task's input as a JSON array. Example: mapField
   * items with input {"items":[1,2]} gives Right(List(1,2)). An input without items, or with items
   * that is not an array, gives Left("the input has no array items"). No definition or no mapField
   * gives Left as well.
   */
  private def children(t: TaskEntryRow): Either[String, List[JsValue]] = definition(t).flatMap(_.mapField) match {
    case Some(field) => (JsonConverter.fromDbObject(t.inputData) \ field).asOpt[List[JsValue]].toRight("the input has no array " + field)
    case None => Left("no map field is defined for " + t.taskName)
  }

  /**
   * Saves the outputs under the same mapField the input was mapped from: field items with outputs
   * a and b gives {"items":[a,b]}, and an empty list still saves {"items":[]}. It is Left only
   * when no map field is found.
   */
  private def reduced(t: TaskEntryRow, outputs: List[JsValue]): Either[String, TaskOutputSaved] = definition(t).flatMap(_.mapField)
    .map(field => TaskOutputSaved(t.fqFlowName, t.flowEntry_oid, t.taskName, t._id, Json.obj(field -> outputs).toString))
    .toRight("no map field is defined for " + t.taskName)

  def createTask(input: CreateTaskCommand.Input, pre: CreateTaskCommand.Pre) = CreateTaskCommand.EventRaised(TaskCreated(input.fqFlowName,
    input.flowId, input.taskId, input.taskName, input.taskType, input.priority, input.inputData, input.parentTaskId))

  /**
   * The strategy gets the task id with both other arguments None. An assignment becomes
   * TaskAllocated, and a resource-unavailable result becomes TaskResourceUnavailable.
   */
  def allocateTask(input: AllocateTaskCommand.Input, pre: AllocateTaskCommand.Pre) = AllocateTaskCommand.EventRaised(
    AllocationStrategy.allocate(input.taskId, None, None) match {
      case AllocatedToResult(taskId, allocateTo, allocatedBy) => TaskAllocated(taskId, allocateTo, allocatedBy)
      case RUAllocationResult(taskId) => TaskResourceUnavailable(taskId)
    })

  def cancelSimpleTask(input: CancelSimpleTaskCommand.Input, pre: CancelSimpleTaskCommand.Pre) = {
    val t = row(input.taskId)
    // A task already in a terminal state raises only TaskAlreadyTerminated, never TaskCancelled.
    if (ended(t)) CancelSimpleTaskCommand.EventRaised.terminated(terminated(t))
    else CancelSimpleTaskCommand.EventRaised(cancelled = cancelled(t, input.sourceId, input.reason))
  }

  def cancelMiChildTask(input: CancelMiChildTaskCommand.Input, pre: CancelMiChildTaskCommand.Pre) = {
    val t = row(input.taskId)
    // Same ended check as cancelSimpleTask. Otherwise ChildTaskCancelled carries the parent's id
    // from parentTaskEntry_oid, together with the input's source and reason.
    if (ended(t)) CancelMiChildTaskCommand.EventRaised.terminated(terminated(t))
    else CancelMiChildTaskCommand.EventRaised(childCancelled =
      ChildTaskCancelled(t._id, t.flowEntry_oid, t.taskName, t.parentTaskEntry_oid, input.sourceId, input.reason))
  }

  /** Cancelled once its children are done; until then each active child is asked to cancel, once. */
  def cancelMiParentTask(input: CancelMiParentTaskCommand.Input, pre: CancelMiParentTaskCommand.Pre) = {
    // Order matters: an ended task reports terminated; a task whose children are all terminated is
    // cancelled; otherwise TaskPendingCancelled is raised with one TaskCancelRequested per
    // non-terminal child. Once the row is PENDING_CANCEL the request list is Nil, so later cancels
    // only repeat TaskPendingCancelled.
    val t = row(input.taskId)
    if (ended(t)) CancelMiParentTaskCommand.EventRaised.terminated(terminated(t))
    else if (domainRef.task.allChildrenTasksTerminated(t._id)) CancelMiParentTaskCommand.EventRaised.cancelled(cancelled(t, input.sourceId, input.reason))
    else CancelMiParentTaskCommand.EventRaised(
      TaskPendingCancelled(t.fqFlowName, t.flowEntry_oid, t.taskName, t._id, input.sourceId, input.reason),
      if (t.state == TaskState.PENDING_CANCEL) Nil
      else TaskEntryQuery().parentTaskEntry_oid.is(t._id).state.notIn(TaskDomainLogic.terminal).find
        .map(c => TaskCancelRequested(c.fqFlowName, c.flowEntry_oid, c.taskName, c._id, input.sourceId, input.reason)))
  }

  /** Cancelled once its child flows are done; until then each active child flow is asked to cancel, once. */
  def cancelMiFlowTask(input: CancelMiFlowTaskCommand.Input, pre: CancelMiFlowTaskCommand.Pre) = {
    // Same order as the MI parent case, but the children are flow entries whose parent task is
    // this one. Any that is not COMPLETED or CANCELLED gets a FlowCancelRequested, and none are
    // asked once the row is PENDING_CANCEL.
    val t = row(input.taskId)
    if (ended(t)) CancelMiFlowTaskCommand.EventRaised.terminated(terminated(t))
    else if (domainRef.task.allChildrenFlowTerminated(t._id)) CancelMiFlowTaskCommand.EventRaised.cancelled(cancelled(t, input.sourceId, input.reason))
    else CancelMiFlowTaskCommand.EventRaised(
      TaskPendingCancelled(t.fqFlowName, t.flowEntry_oid, t.taskName, t._id, input.sourceId, input.reason),
      if (t.state == TaskState.PENDING_CANCEL) Nil
      else FlowEntryQuery().parentTaskEntry_oid.is(t._id).state.notIn(Array(FlowState.COMPLETED, FlowState.CANCELLED)).find
        .map(f => FlowCancelRequested(f._id, input.sourceId, input.reason)))
  }

  /** An inline task's work is done by the engine: its output is its input. */
  def executeInlineTask(input: ExecuteInlineTaskCommand.Input, pre: ExecuteInlineTaskCommand.Pre) = {
    val t = row(input.taskId)
    // Only the row is read, not the definition, so this raises even when the flow is not
    // registered; the stored input document is turned into JSON text.
    ExecuteInlineTaskCommand.EventRaised(TaskOutputSaved(t.fqFlowName, t.flowEntry_oid, t.taskName, t._id, JsonConverter.fromDbObject(t.inputData).toString))
  }

  def saveMiFlowTask(input: SaveMiFlowTaskCommand.Input, pre: SaveMiFlowTaskCommand.Pre) = {
    val t = row(input.taskId)
    // Only COMPLETED child flows count, oldest creation time first, so the array follows creation
    // order and leaves out child flows that are cancelled or not yet finished.
    val documents = FlowEntryQuery().parentTaskEntry_oid.is(t._id).state.is(FlowState.COMPLETED).creationTime.asc.find
      .map(f => JsonConverter.fromDbObject(f.data))
    // No map field gives reduceEx, with a TaskReduceException whose last field is empty; otherwise
    // the TaskOutputSaved from reduced is raised.
    reduced(t, documents).fold(reason => SaveMiFlowTaskCommand.EventRaised.reduceEx(
      TaskReduceException(t.flowEntry_oid, t._id, t.taskName, reason, "")), SaveMiFlowTaskCommand.EventRaised(_))
  }

  /**
   * A method that returns a function of input and pre, not a method that takes them; the body runs
   * only when the returned function is applied.
   */
  def saveParentMiTask() = (input: SaveParentMiTaskCommand.Input, pre: SaveParentMiTaskCommand.Pre) => {
    val t = row(input.taskId)
    // Children are sorted by taskIndex ascending. Any child with null outputData is dropped, so
    // the saved array can be shorter than the input array, with each later output moved up one
    // place.
    val outputs = TaskEntryQuery().parentTaskEntry_oid.is(t._id).taskIndex.asc.find.filter(_.outputData != null)
      .map(c => JsonConverter.fromDbObject(c.outputData))
    reduced(t, outputs).fold(reason => SaveParentMiTaskCommand.EventRaised.reduceEx(
      TaskReduceException(t.flowEntry_oid, t._id, t.taskName, reason, "")), SaveParentMiTaskCommand.EventRaised(_))
  }

  /**
   * A val holding the command built from this function, not a method like its neighbours.
   */
  val startMiFlowTask = StartMiFlowTaskCommand { input =>
    val t = row(input.taskId)
    (definition(t).flatMap(_.childFlow), children(t)) match {
      // A child flow is defined but the array is empty: the task still gets TaskStarted, paired
      // with NoChildFound.
      case (Some(_), Right(Nil)) => StartMiFlowTaskCommand.EventRaised.noChildFound(started(t), NoChildFound(t.flowEntry_oid, t.fqFlowName, t._id, t.taskName))
      case (Some(flow), Right(items)) =>
        // The team is looked up once here and shared by every child flow created below.
        val team = teamCode(t, flow)
        // One FlowCreateRequested per element. Each has a new id, the Default value, the task's
        // priority, the element's JSON text as input, the shared team, and this task as parent.
        StartMiFlowTaskCommand.EventRaised(started(t), items.map(item => FlowCreateRequested(new ObjectId, flow, "Default", t.priority, item.toString, team, Some(t._id))))
      // The remaining cases are a missing child flow or a failed mapping. The mapping reason wins
      // when both hold; "no child flow is defined for" plus the task name is used only when
      // mapping succeeded.
      case (flow, mapped) => StartMiFlowTaskCommand.EventRaised.mapEx(TaskMapException(t.flowEntry_oid, t._id, t.taskName,
        mapped.left.getOrElse("no child flow is defined for " + t.taskName), JsonConverter.fromDbObject(t.inputData).toString))
    }
  }

  def startMiTask(input: StartMiTaskCommand.Input, pre: StartMiTaskCommand.Pre) = {
    val t = row(input.taskId)
    children(t) match {
      // An empty array still raises TaskStarted, paired with NoChildFound.
      case Right(Nil) => StartMiTaskCommand.EventRaised.noChildFound(started(t), NoChildFound(t.flowEntry_oid, t.fqFlowName, t._id, t.taskName))
      // Positions come from zipWithIndex and start at 0: input [a,b] gives children with index 0
      // and 1. Each child gets a new id and the task's flow, name, type and priority.
      case Right(items) => StartMiTaskCommand.EventRaised(started(t), items.zipWithIndex.map { case (item, index) =>
        TaskCreateRequested(t.fqFlowName, t.flowEntry_oid, new ObjectId, index, t.taskName, t.taskType, t.priority, item.toString, Some(t._id)) })
      // A mapping failure raises mapEx alone, with the task's input as JSON text and no
      // TaskStarted.
      case Left(reason) => StartMiTaskCommand.EventRaised.mapEx(
        TaskMapException(t.flowEntry_oid, t._id, t.taskName, reason, JsonConverter.fromDbObject(t.inputData).toString))
    }
  }

  /** A flow task runs one child flow of its definition, starting from the task's input. */
  def startFlowTask(input: StartFlowTaskCommand.Input, pre: StartFlowTaskCommand.Pre) = {
    val t = row(input.taskId)
    definition(t).flatMap(_.childFlow) match {
      // The whole input becomes the child flow's input, and the team comes from teamCode for that
      // child flow name.
      case Some(flow) => StartFlowTaskCommand.EventRaised(started(t), FlowCreateRequested(new ObjectId, flow, "Default", t.priority,
        JsonConverter.fromDbObject(t.inputData).toString, teamCode(t, flow), Some(t._id)))
      // No child flow raises mapEx with an empty input text and no TaskStarted.
      case None => StartFlowTaskCommand.EventRaised.mapEx(TaskMapException(t.flowEntry_oid, t._id, t.taskName, "no child flow is defined for " + t.taskName, ""))
    }
  }

  /**
   * A NOP task starts on its first run and completes, unless that run is to wait: then it waits its
   * definition's deferSeconds and is checked again, and a check, or a proceed, completes it.
   */
  def doNopTask() = (input: DoNopTaskCommand.Input, pre: DoNopTaskCommand.Pre) => {
    val t = row(input.taskId)
    // TaskStarted is raised only on an init run.
    val start = if (input.init) Some(started(t)) else None
    // Completes unless init and check are both true. With init true and check false: started and
    // completed. With init true and check true: started and deferred. With init false: completed
    // only, whatever check is. The defer time is now plus 1000 ms per deferSeconds, so 30 gives
    // now + 30000 ms, and a missing definition gives now.
    if (!(input.init && input.check)) DoNopTaskCommand.EventRaised(start, TaskCompleted(t.fqFlowName, t.flowEntry_oid, t.taskName, t._id))
    else DoNopTaskCommand.EventRaised.deferred(start, TaskDeferred(t.fqFlowName, t.flowEntry_oid, t.taskName, t._id,
      new DateTime(DateTime.now().msecFromEpoch + 1000L * definition(t).map(_.deferSeconds).getOrElse(0)), true))
  }

  /**
   * Reads no row; ChildTaskEnded carries only the input id.
   */
  def endChildTask(input: EndChildTaskCommand.Input, pre: EndChildTaskCommand.Pre) = EndChildTaskCommand.EventRaised(ChildTaskEnded(input.taskId))
}
