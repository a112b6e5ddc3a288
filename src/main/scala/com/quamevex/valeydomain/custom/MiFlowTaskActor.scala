/*
 * Handles the messages for one task of type MI_FLOW, turning stream events into calls on two
 * aggregates fetched with Smile.grab: the internal aggregate creates, starts, saves and cancels
 * the task, and the task aggregate completes it and changes its priority. The usual path runs
 * TaskCreateRequested to createTask, then TaskCreated to startMiFlowTask, then child-flow or
 * NoChildFound events to saveMiFlowTaskIfPossible, then TaskOutputSaved to complete, and ends with
 * a terminal event that stops the actor. User command inputs go to act, which the mixed-in command
 * fragments supply. Cases are tried in order, and the first match wins.
 */
package com.quamevex.valeydomain.custom

import com.iteration3.smile.ObjectId

import com.iteration3.Smile
import com.iteration3.smile.actor.SmileActor
import com.iteration3.smile.flow.TaskType.MI_FLOW

import com.quamevex.valeystream.stream.{ChildFlowCancelled, ChildFlowCompleted, ChildFlowForceCompleted,
  NoChildFound, TaskCancelRequested, TaskCancelled, TaskCompleted, TaskCreateRequested, TaskCreated, TaskForceCompleted,
  TaskOutputSaved, TaskPriorityChangeRequested}

import com.quamevex.valeydomain.aggregate.task.{AddCommentCommand, AssignCommand, ChangePriorityCommand, DeallocateCommand,
  ForceCompleteCommand, ReassignCommand, RequestToCancelCommand, RescueCommand, ResumeCommand, RetryCommand, SaveAndCompleteCommand,
  SuspendCommand, TaskAggregate}
import com.quamevex.valeydomain.aggregate.taskinternal.{CreateTaskCommand, SaveMiFlowTaskCommand, TaskInternalAggregate}

class MiFlowTaskActor(flowId:ObjectId, fqFlowName:String, taskId:ObjectId, taskName:String) extends SmileActor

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

  /**
   * Lazy, so each aggregate is looked up when a message first needs it, not when the actor is
   * built.
   */
  lazy private val aggregate = Smile.grab[TaskAggregate]
  lazy private val internalAggregate = Smile.grab[TaskInternalAggregate]

  override def receive = {

    //-- Stream Events -----------------------------------------------

    //-- Initial Domain Events ------------------------------------------------------
    case TaskCreateRequested(
      fqFlowName,
      flowId,
      taskId,
      index,
      taskName,
      _, // taskType
      priority,
      inputData,
      _  // prevTaskIds
    ) => {
      // The lower-case names in the pattern bind fresh values from the event and shadow the
      // constructor parameters of the same name, so the command is built only from the event. The
      // task type is always written as MI_FLOW whatever the event says, and prevTaskIds becomes
      // None.
      val input = CreateTaskCommand.Input(
        fqFlowName,
        flowId,
        taskId,
        index,
        taskName,
        MI_FLOW.toString,
        priority,
        inputData,
        None
      )

      internalAggregate.createTask(input)
    }

    // This taskId is the event's own value, not the constructor's.
    case TaskCreated(_, _, taskId, _, _, _, _, _) => {
      internalAggregate.startMiFlowTask(taskId)
    }

    case NoChildFound(flowId, flowName, taskId, taskName) => {
      // With no child flow to wait for, the save is tried at once for the event's task id, just as
      // when a child finishes.
      val saveCmd = SaveMiFlowTaskCommand.Input(
        taskId
      )

      internalAggregate.saveMiFlowTaskIfPossible(saveCmd)
    }

    // A child that completes, whether normally here or forced in the next case, leads to a save
    // attempt on its parent task. saveMiFlowTaskIfPossible decides whether the save goes ahead.
    case completed: ChildFlowCompleted => {
      val saveCmd = SaveMiFlowTaskCommand.Input(
        completed.parentTaskId
      )

      internalAggregate.saveMiFlowTaskIfPossible(saveCmd)
    }

    case completed: ChildFlowForceCompleted => {
      val saveCmd = SaveMiFlowTaskCommand.Input(
        completed.parentTaskId
      )

      internalAggregate.saveMiFlowTaskIfPossible(saveCmd)
    }

    // completes this actor's own task, not the one carried by the event
    case TaskOutputSaved(_, _, _, _, _) => {
      aggregate.complete(taskId)
    }

    // The two ChildFlowCancelled cases have opposite guards, so each such event matches exactly
    // one of them. Here the cancel came from somewhere other than the child flow, so the parent
    // task is cancelled with the same reason and source.
    case ChildFlowCancelled(
          srcFlowId,
          srcFlowName,
          taskId,
          taskName,
          parentFlowId,
          parentFlowName,
          parentTaskId,
          parentTaskName,
          sourceId,
          reason
        ) if srcFlowId != sourceId => {

      internalAggregate.cancelMiFlowTask(
        parentTaskId,
        reason,
        sourceId
      )
    }

    case ChildFlowCancelled(
          srcFlowId,
          srcFlowName,
          taskId,
          taskName,
          parentFlowId,
          parentFlowName,
          parentTaskId,
          parentTaskName,
          sourceId,
          reason
        ) if srcFlowId == sourceId => {

      // The child flow cancelled itself, because sourceId equals srcFlowId. The parent is not
      // cancelled; the child is treated like a finished one and a save is tried.
      val saveCmd = SaveMiFlowTaskCommand.Input(
        parentTaskId
      )

      internalAggregate.saveMiFlowTaskIfPossible(saveCmd)
    }

    // This cancels the task id carried by the event, using the event's reason and source.
    case TaskCancelRequested(flowName, flowId, taskName, taskId, sourceId, reason) => {
      internalAggregate.cancelMiFlowTask(
        taskId,
        reason,
        sourceId
      )
    }

    // Any of the three terminal events stops the actor. These patterns match whatever task the
    // event names.
    case TaskCompleted(_, _, _, _) | TaskCancelled(_, _, _, _, _, _, _) | TaskForceCompleted(_, _, _, _, _, _) => {
      context.stop(self)
    }

    // because we mixin command ActorFragment
    // These will cover all command
    //--------------------------------------------------------------------------------
    case msg:ForceCompleteCommand.Input => act(msg)
    // Each command input is passed to act from the matching ActorFragment mixin.
    case msg:AddCommentCommand.Input => act(msg)
    case msg:RescueCommand.Input => act(msg)
    case msg:SaveAndCompleteCommand.Input => act(msg)
    case msg:RetryCommand.Input => act(msg)
    case msg:ChangePriorityCommand.Input => act(msg)

    // Handled here directly, not through act. The event's new priority is applied to the event's
    // task id, and oldPriority is not used.
    case TaskPriorityChangeRequested(flowName, flowId, taskName, taskId, sourceId, oldPriority, priority) => {
      aggregate.changePriority(taskId, priority)
    }

    case msg:AssignCommand.Input => act(msg)
    case msg:ReassignCommand.Input => act(msg)
    case msg:DeallocateCommand.Input => act(msg)
    case msg:SuspendCommand.Input => act(msg)
    case msg:ResumeCommand.Input => act(msg)
    case msg:RequestToCancelCommand.Input => act(msg)
  }
}
