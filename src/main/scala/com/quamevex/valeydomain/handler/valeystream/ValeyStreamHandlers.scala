/*
 * Keeps the flow, task, tag, stall, deferred, connector and deallocate rows in step with the Valey
 * stream. handle first projects an event onto the rows and then dispatches it to the engine, so
 * the engine's actors read rows that already show the event. applyEvent writes an event that was
 * raised outside a command to the stream before handling it. Create events save a whole row again
 * but keep its first creation time; the other events update single fields, and an event that is
 * not matched changes no row.
 */
package com.quamevex.valeydomain.handler.valeystream

import com.iteration3.smile.{DateTime, ObjectId}
import com.iteration3.smile.domain.command.DomainStreamHandler
import com.iteration3.smile.stream.Event
import com.iteration3.smile.flow.Flow
import com.mongodb.BasicDBObject
import com.quamevex.valeydata.enums.{FlowState, TaskState}
import com.quamevex.valeydomain.engine.ValeyEngine
import com.quamevex.valeymongo.connector.{ConnectorRow, ConnectorWriter}
import com.quamevex.valeymongo.deallocateentry.{DeallocateEntryRow, DeallocateEntryWriter}
import com.quamevex.valeymongo.deferred.{DeferredQuery, DeferredUpdate, DeferredWriter}
import com.quamevex.valeymongo.flowentry.{FlowEntryQuery, FlowEntryRow, FlowEntryUpdate, FlowEntryWriter}
import com.quamevex.valeymongo.taskentry.{TaskEntryQuery, TaskEntryRow, TaskEntryUpdate, TaskEntryWriter}
import com.quamevex.valeymongo.taskstalled.{TaskStalledRow, TaskStalledWriter}
import com.quamevex.valeymongo.tasktag.{TaskTagQuery, TaskTagUpdate, TaskTagWriter}
import com.quamevex.valeystream.ValeyStreamWriter
import com.quamevex.valeystream.stream._

/** The handler of the Valey stream's events: projects each event onto the rows, then hands it to the engine. */
object ValeyStreamHandlers extends DomainStreamHandler {

  /** Records an event raised outside a command, then applies it as a command's event is applied. */
  def applyEvent(event: ValeyStreamEvent): Unit = {
    // The event is written before it is handled, so the stream holds it even if projection or
    // dispatch then throws.
    ValeyStreamWriter.write(event)
    handle(event)
  }

  /**
   * An alias that does nothing beyond applyEvent.
   */
  def appendAndApplyEvent(event: ValeyStreamEvent): Unit = applyEvent(event)

  def handle(event: Event): Unit = {
    // Projection comes first because the engine's progress reads flow and task states, for example
    // running tasks and PENDING_CANCEL, that this event must already have changed.
    project(event)
    // While the engine is stopped, dispatch drops the event, but the rows have still been updated.
    ValeyEngine.dispatch(event)
  }

  private def project(event: Event): Unit = event match {
    // A request leaves a row at once, so that a parent counts its children before they are created.
    case e: FlowCreateRequested => flowRow(e.flowId, e.fqFlowName, e.netName, e.priority, FlowState.REQUESTED, e.initDocument, e.teamCode, e.parentTaskId)
    case e: FlowCreated =>
      // a cancel asked for before the flow was created still waits to be carried out
      val state = if (FlowEntryQuery.findById(e.flowId).exists(_.state == FlowState.PENDING_CANCEL)) FlowState.PENDING_CANCEL else FlowState.CREATED
      // The whole row is saved again, so the names and document from FlowCreated replace those of
      // the request; only the creation time carries over.
      flowRow(e.flowId, e.fqFlowName, e.netName, e.priority, state, e.initDocument, e.teamCode, e.parentTaskId)
      // the flow's connectors, and the tasks each serves, as its definition names them
      for (flow <- Flow.getFlow(e.fqFlowName).toList; (name, tasks) <- flow.connectors) ConnectorWriter().save(ConnectorRow(new ObjectId, e.flowId, name, tasks))
    case e: FlowStarted => flowState(e.flowId, FlowState.IN_PROGRESS)
    case e: FlowCancelRequested =>
      val update = FlowEntryUpdate().state.set(FlowState.PENDING_CANCEL).cancelSourceId.set(e.sourceId)
      // With no reason, the stored cancelReason is left as it was; with a reason, it is set
      // together with the state and the source.
      FlowEntryWriter().updateOne(FlowEntryQuery.withId(e.flowId), e.reason.fold(update)(update.cancelReason.set))
    case e: ChildFlowEnded =>
      // The state at the end decides the outcome: PENDING_CANCEL becomes CANCELLED and any other
      // state becomes COMPLETED. The engine then reads this state to raise ChildFlowCancelled or
      // ChildFlowCompleted.
      val cancelled = FlowEntryQuery.findById(e.flowId).exists(_.state == FlowState.PENDING_CANCEL)
      flowState(e.flowId, if (cancelled) FlowState.CANCELLED else FlowState.COMPLETED)
    case e: FlowReset =>
      // a reset flow starts over, but one that a reset task started goes with that task
      val orphan = FlowEntryQuery.findById(e.flowId).exists(f => f.parentTaskEntry_oid != null && !TaskEntryQuery.idExists(f.parentTaskEntry_oid))
      // Once an orphan's row is removed, the engine's created step finds no flow and starts
      // nothing.
      if (orphan) FlowEntryWriter().removeById(e.flowId) else flowState(e.flowId, FlowState.CREATED)
    case e: FlowPriorityChanged => FlowEntryWriter().updateOne(FlowEntryQuery.withId(e.flowId), FlowEntryUpdate().priority.set(e.priority))

    case e: TaskCreateRequested => taskRow(e.taskId, e.flowId, e.fqFlowName, e.taskName, e.taskType, e.index, e.priority, TaskState.REQUESTED, e.inputData, e.parentTaskId)
    case e: TaskCreated =>
      // The index comes from the request's row, because TaskCreated carries none. A task requested
      // with index 3 keeps 3, and a task with no earlier row gets 0.
      val index = TaskEntryQuery.findById(e.taskId).map(_.taskIndex).getOrElse(0)
      taskRow(e.taskId, e.flowId, e.fqFlowName, e.taskName, e.taskType, index, e.priority, TaskState.CREATED, e.inputData, e.parentTaskId)
    case e: TaskAllocated => task(e.taskId, TaskEntryUpdate().state.set(TaskState.ALLOCATED).assignedUserName.set(e.allocateTo))
    case e: TaskResourceUnavailable => taskState(e.taskId, TaskState.RESOURCE_UNAVAILABLE)
    // The task goes back to waiting for a user, its user is cleared, and a deallocate row records
    // who gave it up.
    case e: TaskDeallocated =>
      task(e.taskId, TaskEntryUpdate().state.set(TaskState.RESOURCE_UNAVAILABLE).assignedUserName.unset)
      DeallocateEntryWriter().save(DeallocateEntryRow(new ObjectId, e.taskId, e.userName))
    case e: TaskStarted => taskState(e.taskId, TaskState.STARTED)
    // The output string is parsed into a document; if BasicDBObject.parse throws here, the event
    // is never dispatched.
    case e: TaskOutputSaved => task(e.taskId, TaskEntryUpdate().outputData.set(BasicDBObject.parse(e.outputData)))
    case e: TaskCompleted =>
      taskEnded(e.taskId, TaskState.COMPLETED)
      outputToDocument(e.flowId, e.taskId)
    // A child's completion ends only the child; its output is not merged into the flow's document.
    case e: ChildTaskCompleted => taskEnded(e.taskId, TaskState.COMPLETED)
    case e: TaskForceCompleted =>
      // The forced output must be saved before outputToDocument reads it from the row.
      task(e.taskId, TaskEntryUpdate().outputData.set(BasicDBObject.parse(e.outputData)))
      taskEnded(e.taskId, TaskState.FORCE_COMPLETED)
      outputToDocument(e.flowId, e.taskId)
    case e: ChildTaskForceCompleted => taskEnded(e.taskId, TaskState.FORCE_COMPLETED)
    case e: TaskCancelled => taskEnded(e.taskId, TaskState.CANCELLED)
    case e: ChildTaskCancelled => taskEnded(e.taskId, TaskState.CANCELLED)
    case e: TaskPendingCancelled => taskState(e.taskId, TaskState.PENDING_CANCEL)
    // Each exception kind puts the task in EXCEPTION_Q, the state that isInException and
    // isAllocatable look for.
    case e: TaskExecutionException => taskState(e.taskId, TaskState.EXCEPTION_Q)
    case e: TaskGenericException => taskState(e.taskId, TaskState.EXCEPTION_Q)
    case e: TaskMapException => taskState(e.taskId, TaskState.EXCEPTION_Q)
    case e: TaskReduceException => taskState(e.taskId, TaskState.EXCEPTION_Q)
    case e: TaskExitCheckException => taskState(e.taskId, TaskState.EXCEPTION_Q)
    case e: TaskExitCheckFailed => taskState(e.taskId, TaskState.EXCEPTION_Q)
    case e: TaskPriorityChanged => task(e.taskId, TaskEntryUpdate().priority.set(e.priority))
    case e: TaskSuspended => task(e.taskId, TaskEntryUpdate().suspended.set(true))
    // The field is unset instead of being set to false, because nextToPull looks for suspended not
    // existing; a false value would still hide the task from pulls.
    case e: TaskResumed => task(e.taskId, TaskEntryUpdate().suspended.unset)
    // A reset removes the row outright together with any deferral, and the engine then stops the
    // task's actor.
    case e: TaskReset =>
      TaskEntryWriter().removeById(e.taskId)
      DeferredWriter().remove(DeferredQuery().taskId.is(e.taskId))
    // The upsert is keyed on task, key and value, so adding the same tag twice leaves one row.
    case e: TaskTagAdded => TaskTagWriter().upsertOne(TaskTagQuery().taskEntry_oid.is(e.taskId).key.is(e.key).value.is(e.value),
      TaskTagUpdate().flowEntry_oid.set(e.flowId))
    // With no value, the query matches every tag of the key. With Some(v), foldLeft adds value =
    // v. For example, key "env" with None removes both env=a and env=b.
    case e: TaskTagRemoved => TaskTagWriter().remove(e.value.foldLeft(TaskTagQuery().taskEntry_oid.is(e.taskId).key.is(e.key))(_.value.is(_)))
    case e: TaskStallSet => TaskStalledWriter().save(TaskStalledRow(e.taskId))
    case e: TaskStallUnset => TaskStalledWriter().removeById(e.taskId)
    // The upsert is keyed on the task, so deferring it again replaces the name, checkAgain and
    // time instead of adding a row.
    case e: TaskDeferred => DeferredWriter().upsertOne(DeferredQuery().taskId.is(e.taskId), DeferredUpdate()
      .fqTaskName.set(e.fqFlowName + "." + e.taskName).checkAgain.set(e.checkAgain).timestamp.set(e.till))
    // Any other event changes no row but is still dispatched.
    case _ =>
  }

  /** A task of the flow itself that ends with an output gives its fields to the flow's document. */
  private def outputToDocument(flowId: ObjectId, taskId: ObjectId): Unit =
    // The for yields nothing when the task, its output or the flow is missing, so the flow's
    // document is left as it was.
    for (task <- TaskEntryQuery.findById(taskId); output <- Option(task.outputData); flow <- FlowEntryQuery.findById(flowId)) {
      val document = Option(flow.data).getOrElse(new BasicDBObject)
      // putAll overwrites fields of the same name: a document {a:1, b:2} merged with the output
      // {b:5} becomes {a:1, b:5}.
      document.putAll(output: org.bson.BSONObject)
      FlowEntryWriter().updateOne(FlowEntryQuery.withId(flowId), FlowEntryUpdate().data.set(document))
    }

  private def flowRow(flowId: ObjectId, fqFlowName: String, netName: String, priority: Int, state: FlowState.Value,
      document: String, teamCode: Option[String], parentTaskId: Option[ObjectId]): Unit = {
    // A row that is saved again keeps its first creation time; only a new row takes the current
    // time.
    val since = FlowEntryQuery.findById(flowId).map(_.creationTime).getOrElse(DateTime.now())
    // orNull stores an absent team or parent as null, which the engine's
    // Option(parentTaskEntry_oid) and the orphan check on reset read as none.
    FlowEntryWriter().save(FlowEntryRow(flowId, fqFlowName, netName, priority, state, BasicDBObject.parse(document),
      teamCode.orNull, parentTaskId.orNull, since))
  }

  private def flowState(flowId: ObjectId, state: FlowState.Value): Unit =
    FlowEntryWriter().updateOne(FlowEntryQuery.withId(flowId), FlowEntryUpdate().state.set(state))

  private def taskRow(taskId: ObjectId, flowId: ObjectId, fqFlowName: String, taskName: String, taskType: String, index: Int,
      priority: Int, state: TaskState.Value, input: String, parentTaskId: Option[ObjectId]): Unit = {
    val since = TaskEntryQuery.findById(taskId).map(_.creationTime).getOrElse(DateTime.now())
    TaskEntryWriter().save(TaskEntryRow(taskId, flowId, fqFlowName, taskName, taskType, index, priority, state,
      BasicDBObject.parse(input), null, parentTaskId.orNull, null, since))
  }

  private def task(taskId: ObjectId, update: TaskEntryUpdate): Unit = TaskEntryWriter().updateOne(TaskEntryQuery.withId(taskId), update)
  private def taskState(taskId: ObjectId, state: TaskState.Value): Unit = task(taskId, TaskEntryUpdate().state.set(state))

  /** An ended task waits for nothing more. */
  private def taskEnded(taskId: ObjectId, state: TaskState.Value): Unit = {
    taskState(taskId, state)
    // An ended task's deferral is removed, so nothing checks the task again.
    DeferredWriter().remove(DeferredQuery().taskId.is(taskId))
  }
}
