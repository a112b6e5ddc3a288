/*
 * Gives each internal task command a plain method that hands its Input to the command object's
 * execute, or to executeIfPossible for the two save…IfPossible forms. Many commands get two
 * overloads: one takes the command's Input, and one takes bare ids and values and packs them into
 * that Input in the Input's field order. Aliases such as createTaskNow, startParentMiTask and
 * endTaskNow route through another method here, so both names reach the same execute call. The
 * class holds no state of its own.
 */
package com.quamevex.valeydomain.aggregate.taskinternal

import com.iteration3.smile.ObjectId

/**
 * Runs each of the task's own commands through the command pipeline. The actors call it with bare
 * values too; an …IfPossible form runs its command only when the command's checks pass.
 */
class TaskInternalAggregate {
  def createTask(input: CreateTaskCommand.Input) = CreateTaskCommand.execute(input)
  /**
   * Same call as createTask, with nothing added before or after it.
   */
  def createTaskNow(input: CreateTaskCommand.Input) = createTask(input)

  /**
   * Only the task id is taken, and the Input is built from it alone.
   */
  def allocateTask(taskId: ObjectId) = AllocateTaskCommand.execute(AllocateTaskCommand.Input(taskId))

  def cancelSimpleTask(input: CancelSimpleTaskCommand.Input) = CancelSimpleTaskCommand.execute(input)
  /**
   * Packs the arguments as taskId, reason, sourceId, which is the order every cancel overload here
   * uses.
   */
  def cancelSimpleTask(taskId: ObjectId, reason: Option[String], sourceId: ObjectId) = CancelSimpleTaskCommand.execute(CancelSimpleTaskCommand.Input(taskId, reason, sourceId))
  /** A leaf task has no children to wait for, so it is cancelled as a simple task. */
  def cancelLeafTaskNow(taskId: ObjectId, reason: Option[String], sourceId: ObjectId) = cancelSimpleTask(taskId, reason, sourceId)
  def cancelMiChildTask(input: CancelMiChildTaskCommand.Input) = CancelMiChildTaskCommand.execute(input)
  def cancelMiChildTask(taskId: ObjectId, reason: Option[String], sourceId: ObjectId) = CancelMiChildTaskCommand.execute(CancelMiChildTaskCommand.Input(taskId, reason, sourceId))
  def cancelMiParentTask(input: CancelMiParentTaskCommand.Input) = CancelMiParentTaskCommand.execute(input)
  def cancelMiParentTask(taskId: ObjectId, reason: Option[String], sourceId: ObjectId) = CancelMiParentTaskCommand.execute(CancelMiParentTaskCommand.Input(taskId, reason, sourceId))
  def cancelMiFlowTask(input: CancelMiFlowTaskCommand.Input) = CancelMiFlowTaskCommand.execute(input)
  def cancelMiFlowTask(taskId: ObjectId, reason: Option[String], sourceId: ObjectId) = CancelMiFlowTaskCommand.execute(CancelMiFlowTaskCommand.Input(taskId, reason, sourceId))

  def executeInlineTask(input: ExecuteInlineTaskCommand.Input) = ExecuteInlineTaskCommand.execute(input)
  def executeInlineTask(taskId: ObjectId) = ExecuteInlineTaskCommand.execute(ExecuteInlineTaskCommand.Input(taskId))

  /**
   * Goes through startMiTaskNow, so the id form and the Input form share one
   * StartMiTaskCommand.execute call.
   */
  def startParentMiTask(taskId: ObjectId) = startMiTaskNow(StartMiTaskCommand.Input(taskId))
  def startMiTaskNow(input: StartMiTaskCommand.Input) = StartMiTaskCommand.execute(input)
  def saveParentMiTask(input: SaveParentMiTaskCommand.Input) = SaveParentMiTaskCommand.execute(input)
  def saveParentMiTaskIfPossible(input: SaveParentMiTaskCommand.Input) = SaveParentMiTaskCommand.executeIfPossible(input)

  def startMiFlowTask(input: StartMiFlowTaskCommand.Input) = StartMiFlowTaskCommand.execute(input)
  def startMiFlowTask(taskId: ObjectId) = StartMiFlowTaskCommand.execute(StartMiFlowTaskCommand.Input(taskId))
  def saveMiFlowTask(input: SaveMiFlowTaskCommand.Input) = SaveMiFlowTaskCommand.execute(input)
  def saveMiFlowTaskIfPossible(input: SaveMiFlowTaskCommand.Input) = SaveMiFlowTaskCommand.executeIfPossible(input)
  def startFlowTaskNow(input: StartFlowTaskCommand.Input) = StartFlowTaskCommand.execute(input)

  def doNopTaskNow(input: DoNopTaskCommand.Input) = DoNopTaskCommand.execute(input)
  /**
   * pass and deferred are placed by position, and both are Boolean, so a call site that swaps them
   * still compiles.
   */
  def doNopTaskNow(taskId: ObjectId, pass: Boolean, deferred: Boolean) = DoNopTaskCommand.execute(DoNopTaskCommand.Input(taskId, pass, deferred))

  def endChildTaskNow(input: EndChildTaskCommand.Input) = EndChildTaskCommand.execute(input)
  /**
   * Ends the task by id through EndChildTaskCommand, via endChildTaskNow.
   */
  def endTaskNow(taskId: ObjectId) = endChildTaskNow(EndChildTaskCommand.Input(taskId))
}

/**
 * Companion object with no members.
 */
object TaskInternalAggregate
