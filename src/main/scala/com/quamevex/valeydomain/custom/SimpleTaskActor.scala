/*
 * Drives one simple task of one flow through its life cycle as an Akka actor, turning each stream
 * event it receives into the next call on the task aggregates. A create request leads to
 * createTask, the resulting TaskCreated to allocation, and TaskAllocated either starts the task
 * inline or sends WorkAllocated back to the sender so a user can work on it. Command inputs are
 * passed to act, which comes from the mixed-in ActorFragment traits. The actor stops itself once
 * the task is completed, cancelled or force-completed.
 */
package com.quamevex.valeydomain.custom

import akka.actor.actorRef2Scala
import org.bson.types.ObjectId
import com.iteration3.Smile
import com.iteration3.smile.RichThrowable
import com.iteration3.smile.actor.SmileActor
import com.iteration3.smile.flow.CompleteTaskIfPossible
import com.iteration3.smile.flow.ExceptionInTask
import com.iteration3.smile.flow.Flow
import com.iteration3.smile.flow.SaveTask
import com.iteration3.smile.flow.StartTask
import com.iteration3.smile.flow.TaskContext
import com.iteration3.smile.flow.TaskType
import com.iteration3.smile.flow.WorkAllocated
import com.quamevex.valeydomain.aggregate
import com.quamevex.valeydomain.aggregate.task.TaskAggregate
import com.quamevex.valeydomain.aggregate.taskinternal.TaskInternalAggregate
import com.quamevex.valeydomain.aggregate.taskinternal.CreateTaskCommand
import com.quamevex.valeydomain.handler.valeystream.ValeyStreamHandlers
import com.quamevex.valeystream.stream._
import com.quamevex.valeydomain.aggregate.task.ChangePriorityCommand
import com.quamevex.valeydomain.aggregate.task.StartCommand
import com.quamevex.valeydomain.aggregate.task.RequestToCancelCommand
import com.quamevex.valeydomain.aggregate.task.SaveCommand
import com.quamevex.valeydomain.aggregate.task.CompleteCommand
import com.quamevex.valeydomain.aggregate.task.ForceCompleteCommand
import com.quamevex.valeydomain.aggregate.task.AddCommentCommand
import com.quamevex.valeydomain.aggregate.task.RescueCommand
import com.quamevex.valeydomain.aggregate.task.SaveAndCompleteCommand
import com.quamevex.valeydomain.aggregate.task.RetryCommand
import com.quamevex.valeydomain.aggregate.task.AssignCommand
import com.quamevex.valeydomain.aggregate.task.ReassignCommand
import com.quamevex.valeydomain.aggregate.task.DeallocateCommand
import com.quamevex.valeydomain.aggregate.task.SuspendCommand
import com.quamevex.valeydomain.aggregate.task.ResumeCommand

/**
 * Event handlers that act on the actor's own task use the constructor's taskId, while others take
 * msg.taskId; flowId is used only when reporting exceptions.
 */
class SimpleTaskActor(flowId: ObjectId, fqFlowName: String, taskId: ObjectId, taskName: String)
  extends SmileActor
  with aggregate.task.StartCommand.ActorFragment
  with aggregate.task.CompleteCommand.ActorFragment 
  with aggregate.task.AddCommentCommand.ActorFragment
  with aggregate.task.ForceCompleteCommand.ActorFragment
  with aggregate.task.SaveCommand.ActorFragment
  with aggregate.task.ChangePriorityCommand.ActorFragment
  with aggregate.task.RescueCommand.ActorFragment
  with aggregate.task.SaveAndCompleteCommand.ActorFragment
  with aggregate.task.RetryCommand.ActorFragment
  with aggregate.task.AssignCommand.ActorFragment
  with aggregate.task.ReassignCommand.ActorFragment
  with aggregate.task.DeallocateCommand.ActorFragment
  with aggregate.task.SuspendCommand.ActorFragment
  with aggregate.task.ResumeCommand.ActorFragment
  with aggregate.task.RequestToCancelCommand.ActorFragment {

  private val taskType = TaskType.SIMPLE_TASK

  // Whether the flow definition runs this task inline instead of handing it to a user
  private lazy val inline = {
    // Evaluated once, on the first TaskAllocated, TaskStarted or TaskOutputSaved; the .get calls
    // throw if the flow or task name cannot be found.
    val flow = Flow.getFlow(fqFlowName).get
    val task = flow.getTask(taskName).get
    task.distribution.inline
  }

  /**
   * Both aggregates are looked up lazily, on first use, and reused for the actor's lifetime.
   */
  private lazy val internalAggregate: TaskInternalAggregate = Smile.grab[TaskInternalAggregate]
  private lazy val aggregate: TaskAggregate = Smile.grab[TaskAggregate]

  def receive: PartialFunction[Any, Unit] = {
    case msg: TaskCreateRequested => {
      // The task type is fixed to SIMPLE_TASK and no timeout is set, whatever the request carries.
      val input = CreateTaskCommand.Input(
        fqFlowName = msg.fqFlowName,
        flowId = msg.flowId,
        taskId = msg.taskId,
        taskIndex = msg.index,
        taskName = msg.taskName,
        taskType = TaskType.SIMPLE_TASK.toString,
        priority = msg.priority,
        inputData = msg.inputData,
        timeoutAt = None)
      internalAggregate.createTask(input)
    }

    case msg: TaskCreated => {
      internalAggregate.allocateTask(msg.taskId)
    }

    case msg: TaskAllocated =>
      // The inline chain runs start, then TaskStarted leads to executeInlineTask, then
      // TaskOutputSaved leads to complete, and TaskCompleted stops the actor.
      if (inline) {
        aggregate.start(taskId)
      } else {
        val taskContext = TaskContext.apply(taskId)
        // assignedUserName.get throws if the context has no assigned user, so allocation must have
        // set one.
        val workAllocated = WorkAllocated(taskContext.assignedUserName.get, taskContext)
        // The reply goes to whichever actor sent TaskAllocated, with this actor as the sender so
        // the worker can answer it.
        sender.tell(workAllocated, context.self)
      }

    // Because of the inline guards, a TaskStarted or TaskOutputSaved for a user-handled task
    // matches no case and is left unhandled.
    case msg: TaskStarted if (inline) => {
      internalAggregate.executeInlineTask(taskId)
    }

    case msg: TaskOutputSaved if (inline) => {
      aggregate.complete(taskId)
    }

    case msg: TaskCancelRequested => {
      internalAggregate.cancelSimpleTask(msg.taskId, msg.reason, msg.sourceId)
    }

    case msg: TaskCompleted => {
      // Any of the three terminal events ends the actor; messages arriving after stop are not
      // processed.
      context.stop(self);
    }

    case msg: TaskCancelled => {
      context.stop(self);
    }

    case msg: TaskForceCompleted => {
      context.stop(self);
    }

    // Command inputs are delegated to act, and the events they produce come back here, as
    // TaskPriorityChangeRequested does.
    case msg: ChangePriorityCommand.Input =>
      act(msg)

    case msg: TaskPriorityChangeRequested => {
      aggregate.changePriority(msg.taskId, msg.priority)
    }

    case msg: StartCommand.Input =>
      act(msg)

    case msg: RequestToCancelCommand.Input =>
      act(msg)

    // StartTask and SaveTask are worker requests for user-handled tasks and go straight to the
    // aggregate.
    case msg: StartTask => {
      aggregate.start(taskId)
    }

    case msg: SaveCommand.Input =>
      act(msg)

    case msg: SaveTask => {
      aggregate.save(msg.taskId, msg.output.toJsonString)
    }

    // A null throwable matches no case, so such a message is unhandled.
    case msg: ExceptionInTask if msg.throwable != null => {
      val t = msg.throwable
      // The failure is only recorded as a stream event; the actor keeps running and the task is
      // not cancelled here.
      ValeyStreamHandlers.applyEvent(TaskExecutionException(flowId, msg.taskId, t.toString, t.stackTraceString))
    }

    case msg: CompleteCommand.Input =>
      act(msg)

    case msg: CompleteTaskIfPossible => {
      aggregate.complete(msg.taskId)
    }

    case msg: ForceCompleteCommand.Input =>
      act(msg)

    case msg: AddCommentCommand.Input =>
      act(msg)

    case msg: RescueCommand.Input =>
      act(msg)

    case msg: SaveAndCompleteCommand.Input =>
      act(msg)

    case msg: RetryCommand.Input =>
      act(msg)

    case msg: AssignCommand.Input =>
      act(msg)

    case msg: ReassignCommand.Input =>
      act(msg)

    case msg: DeallocateCommand.Input =>
      act(msg)

    case msg: SuspendCommand.Input =>
      act(msg)

    case msg: ResumeCommand.Input =>
      act(msg)
  }

}
