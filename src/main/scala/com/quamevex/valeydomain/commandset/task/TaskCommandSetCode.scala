/*
 * Turns each checked task command's Pre into the single event it raises: tags are added or
 * removed, a stall is set or unset, and a release unsets the stall of each task that
 * domainLogicRef.stalledTasks returns for one flow name and task name.
 */
package com.quamevex.valeydomain.commandset.task

import com.quamevex.valeystream.stream._

/** What the command set's own task commands raise. */
class TaskCommandSetCode(domainLogicRef: DomainLogicRef) {
  def addTag(pre: AddTagCommand.Pre) = {
    val input = pre.input
    // The tag event also carries the task's flow id, read from the task's row.
    new AddTagCommand.EventRaised(TaskTagAdded(domainLogicRef.task(input.taskId).flowEntry_oid, input.taskId, input.key, input.value))()
  }

  /**
   * None as the value removes every tag of the key, while removeTagValue passes Some(value) so
   * that only that key and value pair goes.
   */
  def removeTag(pre: RemoveTagCommand.Pre) = new RemoveTagCommand.EventRaised(TaskTagRemoved(pre.input.taskId, pre.input.key, None))()

  def removeTagValue(pre: RemoveTagValueCommand.Pre) =
    new RemoveTagValueCommand.EventRaised(TaskTagRemoved(pre.input.taskId, pre.input.key, Some(pre.input.value)))()

  def stall(pre: StallCommand.Pre) = new StallCommand.EventRaised(TaskStallSet(pre.input.taskId))()

  def releaseOne(pre: ReleaseOneCommand.Pre) = new ReleaseOneCommand.EventRaised(TaskStallUnset(pre.input.taskId))()

  def release(pre: ReleaseCommand.Pre) = new ReleaseCommand.EventRaised(
    domainLogicRef.stalledTasks(pre.input.fqFlowName, pre.input.taskName).map(t => TaskStallUnset(t._id)))()
}
