/*
 * Runs one auto task definition: it creates a worker child, hands allocated task ids to workers
 * that report ready, and turns task stream events into the next internal command (create,
 * allocate, complete, end, retry). A worker that asks for work when nothing is allocated waits in
 * a queue and is served when a TaskAllocated event arrives. An in-memory set of handed-out ids
 * keeps an id from being given twice until TaskStarted clears it. Retryable failures are
 * rescheduled with delays picked by a persisted retry counter, and preStart re-queues leftover
 * tasks of idempotent definitions.
 */
package com.quamevex.valeydomain.custom

import akka.actor.{ ActorRef, Cancellable, Props }
import com.iteration3.Smile
import com.iteration3.Smile.grab
import com.iteration3.smile._
import com.iteration3.smile.actor.SmileActor
import com.iteration3.smile.flow.{ AutoTask, ExceptionInTask, SaveTask, StartTask, Task, TaskContext }
import com.quamevex.valey.enums.{ TaskState, TaskType }
import com.quamevex.valeydomain.commandset.task.{
  AddCommentCommand,
  AddTagCommand,
  CancelCommand,
  CancelIfPossibleCommand,
  ChangePriorityCommand,
  ForceCompleteCommand,
  RecheckCommand,
  ReleaseCommand,
  ReleaseOneCommand,
  RemoveTagCommand,
  RemoveTagValueCommand,
  RescueCommand,
  RetryCommand,
  SaveAndCompleteCommand,
  SaveCommand,
  StallCommand,
  StartCommand,
  TaskCommandSet
}
import com.quamevex.valeydomain.commandset.taskinternal.{ CreateTaskCommand, TaskInternalCommandSet }
import com.quamevex.valeydomain.eventhandler.valeystream.ValeyStreamEventHandler
import com.quamevex.valeydomain.spi.FlowRepo
import com.quamevex.valeymongo.retrycounter.{ RetryCounterQuery, RetryCounterUpdate, RetryCounterWriter }
import com.quamevex.valeystream.stream.{TaskExecutionException, _}

import scala.collection.mutable
import scala.util.control.NonFatal
import scala.util.Try

class AutoTaskActor(task: Task)
    extends SmileActor
    with AddCommentCommand.ActorFragment
    with ForceCompleteCommand.ActorFragment
    with SaveCommand.ActorFragment
    with ChangePriorityCommand.ActorFragment
    with RescueCommand.ActorFragment
    with SaveAndCompleteCommand.ActorFragment
    with AddTagCommand.ActorFragment
    with RemoveTagCommand.ActorFragment
    with RemoveTagValueCommand.ActorFragment
    with StallCommand.ActorFragment
    with ReleaseCommand.ActorFragment
    with ReleaseOneCommand.ActorFragment
    with RetryCommand.ActorFragment
    with CancelCommand.ActorFragment
    with RecheckCommand.ActorFragment
    with CancelIfPossibleCommand.ActorFragment {

  /**
   * The cast runs at construction, so building this actor with a task that is not an AutoTask
   * fails before it handles any message.
   */
  private val autoTask: AutoTask = task.asInstanceOf[AutoTask]

  // Ids of tasks already handed to a worker; kept in memory only, so it is empty again after a restart.
  private val taskAlreadyGivenSet = mutable.Set.empty[Id]

  // Worker actor that executes the tasks; idle workers wait in the freePool.
  private val secondaryActor: ActorRef =
    // The child is given self so it can send SecondaryReady and task messages back here; its name
    // is the task's fqName plus "-AutoTask".
    context.actorOf(Smile.actorSystem.normalizeProps(autoTask.actorConfig.dressUp(Props(new SecondaryAutoTaskActor(task, self)))),
      s"${task.fqName}-AutoTask")
  private val freePool: mutable.Queue[ActorRef] = mutable.Queue.empty

  /**
   * Pending retry timers keyed by task id; a new schedule for the same id replaces the stored
   * entry.
   */
  private val cancellableMap: mutable.Map[Id, Cancellable] = mutable.Map.empty

  private val repo = grab[FlowRepo]

  /**
   * These are defs, so the command sets are fetched on each use rather than held.
   */
  private def internalAggregate = grab[TaskInternalCommandSet]
  private def commandSet = grab[TaskCommandSet]

  def receive: Receive = {
    case SecondaryReady =>
      // Allocated ids come from the repo in its order and the first one not yet handed out is
      // chosen; for [a, b] with a already given, b goes to the sender.
      findNextTaskIdList.filterNot(taskAlreadyGivenSet.contains).headOption match {
        case None =>
          // Nothing to hand out: park the worker until a task is allocated.
          freePool.enqueue(sender())
        case Some(taskId) =>
          taskAlreadyGivenSet.add(taskId)
          val taskContext = TaskContext(taskId)
          val taskInput = autoTask.jsonToTaskInput(taskContext.inputJson)
          sender().tell(TakeTask(taskId, taskInput), self)
      }

    // The isDefinedAt guard lets a tag that meReceive does not cover fall through to the cases
    // below instead of raising a MatchError.
    case tag: TaskEventTag if meReceive.isDefinedAt(tag) =>
      try {
        meReceive.apply(tag)
      } catch {
        case NonFatal(exc) =>
          // TaskContext is wrapped in Try because looking up the task can itself fail; the event
          // is recorded only when the context exists.
          Try(TaskContext(tag.taskId)).toOption match {
            case Some(taskContext) =>
              ValeyStreamEventHandler.appendAndApplyEvent(
                TaskGenericException(taskContext.flowId, tag.taskId, s"${task.fqName}", TaskType.AUTO.id,
                  tag.getClass.getName, exc.getClass.getName, exc.getMessage, exc.stackTraceString)
              )
            case None =>
              // Without a task context the failure cannot be recorded, so it is rethrown.
              throw exc
          }
      }

    // Command messages are delegated to act, supplied by the mixed-in ActorFragment traits.
    case m: CancelCommand.QMessage           => act(m)
    case m: ForceCompleteCommand.QMessage    => act(m)
    case m: AddCommentCommand.QMessage       => act(m)
    case m: RescueCommand.QMessage           => act(m)
    case m: SaveAndCompleteCommand.QMessage  => act(m)
    case m: RetryCommand.QMessage            => act(m)
    case m: RecheckCommand.QMessage          => act(m)
    case m: CancelIfPossibleCommand.QMessage => act(m)
    case m: AddTagCommand.QMessage           => act(m)
    case m: RemoveTagCommand.QMessage        => act(m)
    case m: RemoveTagValueCommand.QMessage   => act(m)
    case m: StallCommand.QMessage            => act(m)
    case m: ReleaseCommand.QMessage          => act(m)
    case m: ReleaseOneCommand.QMessage       => act(m)

    // Start requests and saves that fail are recorded as TaskGenericException events instead of
    // stopping the actor.
    case st: StartTask  =>
      try {
        commandSet.startIfPrePass(StartCommand.Input(st.taskId))
      } catch {
        case NonFatal(exc) =>
          reportGenericException(exc, st.taskId, st)
      }

    case st: SaveTask  =>
      try {
        commandSet.saveIfPrePass(SaveCommand.Input(st.taskId, st.output.toJsonString))
      } catch {
        case NonFatal(exc) =>
          reportGenericException(exc, st.taskId, st)
      }

    // This handler is not wrapped in try, so a failed TaskContext lookup propagates; the
    // TaskExecutionException it appends is the event type meReceive answers with scheduleRetry.
    case exceptionInTask: ExceptionInTask =>
      val taskContext = TaskContext(exceptionInTask.taskId)
      ValeyStreamEventHandler.appendAndApplyEvent(
        TaskExecutionException(taskContext.flowId,
          exceptionInTask.taskId,
          exceptionInTask.throwable.toString,
          exceptionInTask.throwable.stackTraceString)
      )

  }

  /**
   * The class name of the triggering message is stored as the event's source; the TaskContext
   * lookup is not guarded, so a failure there escapes.
   */
  def reportGenericException(exc: Throwable, taskId: Id, message: Any): Unit = {
    val taskContext = TaskContext(taskId)
    ValeyStreamEventHandler.appendAndApplyEvent(
      TaskGenericException(taskContext.flowId, taskId, s"${task.fqName}", TaskType.AUTO.id, message.getClass.getName,
        exc.getClass.getName, exc.getMessage, exc.stackTraceString)
    )
  }

  def meReceive: Receive = {

    case e: TaskCreateRequested =>
      val cmdInput = CreateTaskCommand.Input(e.fqFlowName, e.flowId, e.taskId, e.index, e.taskName, TaskType.AUTO.id, e.priority,
        e.inputData, e.parentTaskId)
      // Each .get rethrows a failed Try inside meReceive, where the catch in receive turns it into
      // a TaskGenericException event.
      internalAggregate.createTaskNow(cmdInput).get

    case e: TaskCreated =>
      // add preserved comments
      repo.getFutureComments(e.flowId, e.taskName).foreach(comment => {
        commandSet.addCommentIfPrePass(AddCommentCommand.Input(e.taskId, comment._2, comment._1))
      })

      // allocate task
      internalAggregate.allocateTaskNow(e.taskId).get

    case e: TaskAllocated =>
      // hand the task to a free worker, unless it was already given
      if (!taskAlreadyGivenSet.contains(e.taskId)) {
        if (freePool.nonEmpty) {
          taskAlreadyGivenSet.add(e.taskId)
          val taskContext = TaskContext(e.taskId)
          val taskInput = autoTask.jsonToTaskInput(taskContext.inputJson)
          // Dequeue takes the worker that has waited longest.
          freePool.dequeue().tell(TakeTask(e.taskId, taskInput), self)
        } else {
          appLogger.debug("there is no free actors")
        }
      }

    case e: TaskRetryRequested =>
      internalAggregate.retryAutoNow(e.taskId).get

    case e: TaskOutputSaved =>
      commandSet.completeNow(e.taskId).get

    case e: TaskRescueRequested =>
      internalAggregate.rescueAutoMiFlowTaskNow(e.taskId, e.outputJson).get

    case e: TaskCancelRequested =>
      internalAggregate.cancelLeafTaskNow(e.taskId, e.reason, e.sourceId).get

    // Completion, force completion, cancellation, reset and the child variants all end the task
    // the same way.
    case e: TaskCompleted =>
      internalAggregate.endTaskNow(e.taskId).get

    case e: TaskForceCompleted =>
      internalAggregate.endTaskNow(e.taskId).get

    case e: TaskCancelled =>
      internalAggregate.endTaskNow(e.taskId).get

    case e: TaskResetRequestedInternal =>
      internalAggregate.resetAndDownNow(e.taskId, e.sourceFlowId).get

    case e: TaskReset =>
      internalAggregate.endTaskNow(e.taskId).get

    case e: ChildTaskCompleted =>
      internalAggregate.endTaskNow(e.taskId).get

    case e: ChildTaskForceCompleted =>
      internalAggregate.endTaskNow(e.taskId).get

    case e: ChildTaskCancelled =>
      internalAggregate.endTaskNow(e.taskId).get

    // Only retryable definitions schedule a retry; otherwise the event is not matched here and
    // falls through.
    case e: TaskExecutionException if autoTask.isRetryable =>
      scheduleRetry(e.taskId)

    case e: TaskStarted =>
      // Clearing the id lets it be handed out again if it later returns to allocated, as after a
      // retry.
      taskAlreadyGivenSet.remove(e.taskId)
  }

  /**
   * The persisted counter (0 when no record) indexes the interval list: with intervals [10, 60],
   * counter 0 waits 10 s, counter 1 waits 60 s, counter 2 finds no interval.
   */
  private def scheduleRetry(taskId: Id): Unit = {
    val intervalList = autoTask.retryIntervalList
    val currentCounter = RetryCounterQuery.apply
      .taskId.is(taskId)
      .findOne
      .map(_.counter)
      .getOrElse(0)

    val mayBeCancellable = intervalList
      .drop(currentCounter)
      .headOption
      .map { interval =>
        grab[AsyncService].executeLaterInSeconds(
          interval,
          () => {
            // retry only if the task is still in exception_q
            if (TaskContext.find(taskId).exists(_.taskState == TaskState.EXCEPTION_Q)) {
              internalAggregate.allocateTaskNow(taskId)
              val q = RetryCounterQuery.apply.taskId.is(taskId)
              val u = RetryCounterUpdate.apply.counter.increment(1)
              // Upsert creates the record at 1 on the first retry and increments it afterwards,
              // moving the next schedule one interval further.
              RetryCounterWriter().upsertOne(q, u)
            }
          }
        )
      }

    mayBeCancellable match {
      // Intervals are exhausted: the timer entry and counter record are dropped and the task stays
      // in exception_q.
      case None =>
        cancellableMap.remove(taskId)
        val q = RetryCounterQuery.apply.taskId.is(taskId)
        RetryCounterWriter().remove(q)
      case Some(cancellable) =>
        cancellableMap += (taskId -> cancellable)
    }
  }

  /**
   * The flow and task names scope the query to this definition's allocated tasks.
   */
  private def findNextTaskIdList: List[Id] = {
    repo.getNextTaskIdListByState(task.flow.fqName, task.name, TaskState.ALLOCATED)
  }

  /**
   * The handed-out set is empty at start, so re-allocated tasks can be given to workers again.
   */
  override def preStart(): Unit = {
    // Recovery on start, only for idempotent tasks.
    if (autoTask.idempotent) {
      // Re-allocate the tasks left in `started`.
      repo
        .getAllTaskIdListByState(task.flow.fqName, task.name, TaskState.STARTED)
        .foreach(internalAggregate.allocateTaskNow(_))

      // Each exception_q task resumes at the interval matching its persisted counter, not from the
      // first one.
      if (autoTask.isRetryable) {
        // Add the `exception_q`'d tasks back to the schedule.
        repo
          .getAllTaskIdListByState(task.flow.fqName, task.name, TaskState.EXCEPTION_Q)
          .foreach(scheduleRetry(_))

      } else {
        // If the auto task is not retryable,
        // the tasks that are in `exception_q` are left as they are.
      }
    }
  }

  // Cancel the pending retries when the actor stops.
  override def postStop(): Unit = {
    // Timers already cancelled are skipped; the rest are cancelled so no retry fires after the
    // actor stops.
    cancellableMap.valuesIterator.filterNot(_.isCancelled).foreach(_.cancel())
  }

}
