/*
 * Drives one child task of a multi-instance task through its lifecycle by reacting to task events
 * with calls on the internal aggregate or the task aggregate. Command inputs are passed to act,
 * which the mixed-in command fragments supply. An inline task advances on its own: allocation
 * starts it, the start event runs it, and saved output completes it. A non-inline allocation is
 * answered to the sender with the allocated work instead. The actor stops itself once the child
 * task is completed, cancelled or force-completed.
 */
package com.quamevex.valeydomain.custom

import com.iteration3.Smile
import com.iteration3.smile._
import com.iteration3.smile.actor.SmileActor
import com.iteration3.smile.flow._
import com.quamevex.valeydomain.aggregate.task._
import com.quamevex.valeydomain.aggregate.taskinternal.{CreateTaskCommand, TaskInternalAggregate}
import com.quamevex.valeystream.stream._

class MiChildTaskActor(flowId: ObjectId, fqFlowName: String, taskId: ObjectId, taskName: String, parentTaskId: ObjectId)
  extends SmileActor
    with StartCommand.ActorFragment
    with SaveCommand.ActorFragment
    with AddCommentCommand.ActorFragment
    with ForceCompleteCommand.ActorFragment
    with CompleteCommand.ActorFragment
    with ChangePriorityCommand.ActorFragment
    with RescueCommand.ActorFragment
    with SaveAndCompleteCommand.ActorFragment
    with RetryCommand.ActorFragment
    with AssignCommand.ActorFragment
    with ReassignCommand.ActorFragment
    with DeallocateCommand.ActorFragment
    with RequestToCancelCommand.ActorFragment
    with SuspendCommand.ActorFragment
    with ResumeCommand.ActorFragment {
  private val taskType = TaskType.MI_TASK
  /**
   * Resolved from the flow definition on first use. Option.get throws if the flow or the task name
   * is not found.
   */
  private lazy val inline = Flow.getFlow(fqFlowName).get.getTask(taskName).get.distribution.inline

  private lazy val internalAggregate = Smile.grab[TaskInternalAggregate]

  private lazy val aggregate = Smile.grab[TaskAggregate]

  override def receive: Receive = {
    case m: TaskCreateRequested =>
      // The fields come from the event itself rather than the constructor values, and the type is
      // fixed to MI_TASK.
      val input = CreateTaskCommand.Input(m.fqFlowName, m.flowId, m.taskId, m.index, m.taskName, TaskType.MI_TASK.toString, m.priority, m.inputData, m.parentTaskId)

      internalAggregate.createTask(input)

    case m: TaskCreated =>
      internalAggregate.allocateTask(m.taskId)

    // This guarded case must stay above the unguarded one, or every allocation would take the
    // non-inline path.
    case m: TaskAllocated if inline =>
      aggregate.start(taskId)

    case m: TaskAllocated =>
      val taskContext = TaskContext(taskId)

      // not inline: reply to the sender with the allocated work
      sender().tell(WorkAllocated(taskContext.assignedUserName.get, taskContext), context.self)

    // For non-inline tasks, this event and the output-saved event match no case.
    case m: TaskStarted if inline =>
      internalAggregate.executeInlineTask(taskId)

    case m: TaskOutputSaved if inline =>
      // Prints the result of the completion call.
      this.aggregate.complete(taskId).println

    case m: TaskCancelRequested =>
      internalAggregate.cancelMiChildTask(m.taskId, m.reason, m.sourceId)

    // After the stop, later messages to this actor are not handled.
    case m: ChildTaskCompleted =>
      context.stop(self)

    case m: ChildTaskCancelled =>
      context.stop(self)

    case m: ChildTaskForceCompleted =>
      context.stop(self)

    /*
     * Regular Task command events
     * ---------------------------
     */
    case m: StartCommand.Input =>
      act(m)

    case m: SaveCommand.Input =>
      act(m)

    case m: CompleteCommand.Input =>
      act(m)

    case m: RequestToCancelCommand.Input =>
      act(m)

    case m: ForceCompleteCommand.Input =>
      act(m)

    case m: AddCommentCommand.Input =>
      act(m)

    case m: ChangePriorityCommand.Input =>
      act(m)

    // This priority event goes straight to the aggregate rather than through a command fragment.
    case m: TaskPriorityChangeRequested =>
      this.aggregate.changePriority(m.taskId, m.priority)

    case m: RescueCommand.Input =>
      act(m)

    case m: SaveAndCompleteCommand.Input =>
      act(m)

    case m: RetryCommand.Input =>
      act(m)

    case m: AssignCommand.Input =>
      act(m)

    case m: ReassignCommand.Input =>
      act(m)

    case m: DeallocateCommand.Input =>
      act(m)

    case m: SuspendCommand.Input =>
      act(m)

    case m: ResumeCommand.Input =>
      act(m)
  }
}
