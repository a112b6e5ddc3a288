/*
 * Runs one multi-instance parent task as an actor. It turns stream events into calls on the task
 * aggregates and hands command inputs to the mixed-in command fragments through act. A create
 * request leads to createTask, and the created event starts the parent. Each child completion,
 * force-completion or self-cancellation then asks the internal aggregate to save the parent if
 * possible. A saved output completes the task, and a completed, cancelled or force-completed event
 * stops the actor.
 */
package com.quamevex.valeydomain.custom

import com.iteration3.Smile
import com.iteration3.smile.ObjectId
import com.iteration3.smile.actor.SmileActor
import com.iteration3.smile.flow.TaskType
import com.quamevex.valeydomain.aggregate.task.{TaskAggregate, _}
import com.quamevex.valeydomain.aggregate.taskinternal.{CreateTaskCommand, SaveParentMiTaskCommand, TaskInternalAggregate}
import com.quamevex.valeystream.stream._

class MiParentTaskActor(flowId: ObjectId, fqFlowName: String, taskId: ObjectId, taskName: String) extends SmileActor
  with AddCommentCommand.ActorFragment
  with ForceCompleteCommand.ActorFragment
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
   * Both aggregates are looked up through Smile on first use, not at construction.
   */
  private lazy val internalAggregate = Smile.grab[TaskInternalAggregate]

  private lazy val aggregate = Smile.grab[TaskAggregate]

  override def receive: Receive = {
    case event: TaskCreateRequested =>
      // The create input is built from the event's own fields, with the task type set to the
      // multi-instance type as a string.
      val input = CreateTaskCommand.Input(event.fqFlowName, event.flowId, event.taskId, event.index,
        event.taskName, TaskType.MI_TASK.toString(), event.priority, event.inputData, None)
      internalAggregate.createTask(input)

    case event: TaskCreated =>
      internalAggregate.startParentMiTask(event.taskId)

    case event: NoChildFound =>
      internalAggregate.saveParentMiTaskIfPossible(SaveParentMiTaskCommand.Input(event.taskId))

    case event: TaskOutputSaved =>
      // Completes the task id this actor was constructed with, not an id carried by the event.
      aggregate.complete(taskId)

    case event: ChildTaskCompleted =>
      // Each finished child triggers another attempt to save the parent.
      internalAggregate.saveParentMiTaskIfPossible(SaveParentMiTaskCommand.Input(event.parentTaskId))

    case event: ChildTaskForceCompleted =>
      internalAggregate.saveParentMiTaskIfPossible(SaveParentMiTaskCommand.Input(event.parentTaskId))

    case event: TaskCancelRequested =>
      internalAggregate.cancelMiParentTask(event.taskId, event.reason, event.sourceId)

    // A child cancelled on its own lets the parent try to save; a cancel coming from elsewhere cancels the parent too
    case event: ChildTaskCancelled if event.taskId == event.sourceId =>
      internalAggregate.saveParentMiTaskIfPossible(SaveParentMiTaskCommand.Input(event.parentTaskId))

    // This case must stay after the guarded case above, because it matches every
    // ChildTaskCancelled. A cancelled child whose source id differs from its own id lands here and
    // cancels the parent with the child's reason and source.
    case event: ChildTaskCancelled =>
      internalAggregate.cancelMiParentTask(event.parentTaskId, event.reason, event.sourceId)

    // The actor stops itself once the parent task reaches a final state.
    case event: TaskCompleted =>
      context.stop(self)

    case event: TaskCancelled =>
      context.stop(self)

    case event: TaskForceCompleted =>
      context.stop(self)

    // Command inputs go to act from the matching fragment mixed into the class.
    case input: ForceCompleteCommand.Input =>
      act(input)

    case input: AddCommentCommand.Input =>
      act(input)

    case input: RequestToCancelCommand.Input =>
      act(input)

    case input: ChangePriorityCommand.Input =>
      act(input)

    case event: TaskPriorityChangeRequested =>
      aggregate.changePriority(event.taskId, event.priority)

    case input: SaveAndCompleteCommand.Input =>
      act(input)

    case input: RetryCommand.Input =>
      act(input)

    case input: RescueCommand.Input => act(input)

    case input: AssignCommand.Input =>
      act(input)

    case input: ReassignCommand.Input =>
      act(input)

    case input: DeallocateCommand.Input =>
      act(input)

    case input: SuspendCommand.Input =>
      act(input)

    case input: ResumeCommand.Input =>
      act(input)
  }

}
