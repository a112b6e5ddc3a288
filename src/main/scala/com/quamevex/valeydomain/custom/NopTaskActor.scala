/*
 * An actor drives NOP tasks through their lifecycle. On start it reloads the deferred rows stored
 * under this task's name and schedules a Check to itself for each one. Task events that meReceive
 * handles go through receive, where any non-fatal exception becomes a TaskGenericException event,
 * and command inputs go to the mixed-in fragments through act. A deferral loops back as a delayed
 * Check, which calls the internal aggregate again with pass = false.
 */
package com.quamevex.valeydomain.custom

import com.iteration3.Smile
import com.iteration3.smile.{DateTime, ObjectId, RichThrowable}
import com.iteration3.smile.actor.SmileActor
import com.iteration3.smile.flow.{NopTask, Task}
import com.quamevex.valey.enums.TaskType
import com.quamevex.valeydomain.aggregate.task.{AddTagCommand, CancelIfPossibleCommand, ProceedCommand, RemoveTagCommand}
import com.quamevex.valeydomain.aggregate.taskinternal.{CreateTaskCommand, TaskInternalAggregate}
import com.quamevex.valeydomain.custom.NopTaskActor.Check
import com.quamevex.valeydomain.handler.valeystream.ValeyStreamHandlers
import com.quamevex.valeymongo.deferred.DeferredQuery
import com.quamevex.valeystream.stream._

import scala.util.control.NonFatal

object NopTaskActor {

  /**
   * The check flag is passed on as the deferred argument when the Check is handled.
   */
  case class Check(taskId: ObjectId, check: Boolean) extends TaskEventTag {}

}

class NopTaskActor(task: Task) extends SmileActor
  with ProceedCommand.ActorFragment
  with AddTagCommand.ActorFragment
  with RemoveTagCommand.ActorFragment
  with CancelIfPossibleCommand.ActorFragment {

  private def internalAggregate: TaskInternalAggregate = Smile.grab[TaskInternalAggregate]

  /**
   * Lazy, so the cast to NopTask runs only on first use and throws there if task is of another
   * type.
   */
  private lazy val deferred = task.asInstanceOf[NopTask].deferred

  override def preStart(): Unit = {
    val now = DateTime.now()
    DeferredQuery()
      .fqTaskName.is(task.fqName)
      .lazyFind()
      .foreach {
        row =>
          // Integer division truncates, so a row due 90.5 s ahead waits 90 s and an overdue row
          // gives a negative value.
          val diffInSec = ((row.timestamp.msecFromEpoch - now.msecFromEpoch) / 1000).toInt
          // Overdue rows are clamped to 0 and fire at once.
          val scheduleTime = if (diffInSec < 0) 0 else diffInSec

          sendToSelf(Check(row.taskId, row.checkAgain), scheduleTime)
      }
  }

  def receive: Receive = {
    // The guard keeps command inputs out of the try, so they reach the cases below.
    case e: TaskEventTag if meReceive.isDefinedAt(e) =>
      try {
        meReceive(e)
      } catch {
        // Any non-fatal failure is reported as a TaskGenericException
        case NonFatal(exc) =>
          ValeyStreamHandlers.applyEvent(
            TaskGenericException(com.iteration3.smile.flow.TaskContext(e.taskId).flowId, e.taskId,
              s"${task.fqName}",
              TaskType.NOP.id,
              e.getClass.getName,
              exc.getClass.getName,
              exc.getMessage,
              exc.stackTraceString
            )
          )
      }

    case i: ProceedCommand.Input => act(i)
    case i: CancelIfPossibleCommand.Input => act(i)
    case i: AddTagCommand.Input => act(i)
    case i: RemoveTagCommand.Input => act(i)
  }

  def meReceive: Receive = {
    case e: TaskCreateRequested =>
      val input = CreateTaskCommand.Input(
        e.fqFlowName,
        e.flowId,
        e.taskId,
        e.index,
        e.taskName,
        TaskType.NOP.id,
        e.priority,
        e.inputData,
        e.parentTaskId
      )
      // Each .get here turns a failed result into an exception that receive reports.
      internalAggregate
        .createTaskNow(input)
        .get

    case e: TaskCreated =>
      // The first pass uses the task's own deferred setting.
      internalAggregate
        .doNopTaskNow(e.taskId, pass = true, deferred = deferred)
        .get

    case e: TaskDeferred =>
      val inSec = e.till.afterInSeconds(DateTime.now)
      // A till already in the past gives a negative delay, clamped to 0.
      val sec = if (inSec < 0) 0 else inSec

      sendToSelf(Check(e.taskId, e.checkAgain), sec)

    case e: Check =>
      internalAggregate
        .doNopTaskNow(e.taskId, pass = false, deferred = e.check)
        .get

    case e: TaskCancelRequested =>
      internalAggregate
        .cancelLeafTaskNow(e.taskId, e.reason, e.sourceId)
        .get

    case e: TaskCancelled =>
      internalAggregate.endTaskNow(e.taskId)
        .get

    case e: TaskCompleted =>
      internalAggregate
        .endTaskNow(e.taskId)
        .get

    case e: TaskProceedRequested =>
      // A proceed request always calls with deferred = true.
      internalAggregate
        .doNopTaskNow(e.taskId, pass = false, deferred = true)
        .get
  }

}
