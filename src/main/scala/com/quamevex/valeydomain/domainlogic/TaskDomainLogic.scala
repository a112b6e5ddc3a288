package com.quamevex.valeydomain.domainlogic

import com.iteration3.Smile
import com.iteration3.smile.ObjectId
import com.iteration3.smile.flow.FlowStorageSpi
import com.quamevex.valeydata.enums.TaskState
import com.quamevex.valeymongo.deferred.DeferredQuery
import com.quamevex.valeymongo.taskentry.{TaskEntryQuery, TaskEntryRow}

/** The task rules that commands check, read from the task-entry rows. */
class TaskDomainLogic {
  import TaskDomainLogic._

  private def inState(taskId: ObjectId, states: TaskState.Value*): Boolean = TaskEntryQuery.findById(taskId).exists(r => states.contains(r.state))

  def taskIdExists(taskId: ObjectId): Boolean = TaskEntryQuery.idExists(taskId)
  /** Past its request: the task's own command has created it. */
  def wasCreated(taskId: ObjectId): Boolean = TaskEntryQuery.findById(taskId).exists(_.state != TaskState.REQUESTED)
  def isActive(taskId: ObjectId): Boolean = TaskEntryQuery.findById(taskId).exists(r => !terminal.contains(r.state))
  def isUnallocated(taskId: ObjectId): Boolean = inState(taskId, TaskState.CREATED, TaskState.RESOURCE_UNAVAILABLE)
  /** Waiting for a user, or started or failed and to be run again. */
  def isAllocatable(taskId: ObjectId): Boolean =
    inState(taskId, TaskState.CREATED, TaskState.RESOURCE_UNAVAILABLE, TaskState.STARTED, TaskState.EXCEPTION_Q)
  def isAllocated(taskId: ObjectId): Boolean = inState(taskId, TaskState.ALLOCATED)
  def isStarted(taskId: ObjectId): Boolean = inState(taskId, TaskState.STARTED)
  def isInException(taskId: ObjectId): Boolean = inState(taskId, TaskState.EXCEPTION_Q)
  def isOutputSaved(taskId: ObjectId): Boolean = TaskEntryQuery.findById(taskId).exists(_.outputData != null)
  def isSuspended(taskId: ObjectId): Boolean = TaskEntryQuery.findById(taskId).exists(r => java.lang.Boolean.TRUE == r.suspended)
  def isDeferred(taskId: ObjectId): Boolean = DeferredQuery().taskId.is(taskId).exists

  def allChildrenTasksTerminated(taskId: ObjectId): Boolean = Smile.grab[FlowStorageSpi].allChildrenTasksDone(taskId)
  def allChildrenFlowTerminated(taskId: ObjectId): Boolean = Smile.grab[FlowStorageSpi].allChildrenFlowDone(taskId)
  /** An MI task saves its children's outputs once, while it is started. */
  def canMiParentSaveState(taskId: ObjectId): Boolean = isStarted(taskId) && !isOutputSaved(taskId)
  def canMiFlowSaveState(taskId: ObjectId): Boolean = canMiParentSaveState(taskId)

  /** The task of that name waiting for a user: highest priority first, then the oldest. */
  def nextToPull(fqFlowName: String, taskName: String): Option[TaskEntryRow] = TaskEntryQuery().fqFlowName.is(fqFlowName)
    .taskName.is(taskName).state.is(TaskState.RESOURCE_UNAVAILABLE).suspended.notExists.priority.desc.creationTime.asc.findOne
}

object TaskDomainLogic {
  val terminal = Array(TaskState.COMPLETED, TaskState.FORCE_COMPLETED, TaskState.CANCELLED)
}
