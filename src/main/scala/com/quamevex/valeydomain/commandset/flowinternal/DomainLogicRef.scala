package com.quamevex.valeydomain.commandset.flowinternal

import com.iteration3.smile.Id
import com.quamevex.valeymongo.flowentry.{FlowEntryQuery, FlowEntryRow}
import com.quamevex.valeymongo.taskentry.{TaskEntryQuery, TaskEntryRow}
import com.quamevex.valeystream.stream.TaskReset

/** What the flow's own commands read, from the flow-entry and task-entry rows. */
class DomainLogicRef {
  def tasksOf(flowId: Id): List[TaskEntryRow] = TaskEntryQuery().flowEntry_oid.is(flowId).find
  def childFlows(taskId: Id): List[FlowEntryRow] = FlowEntryQuery().parentTaskEntry_oid.is(taskId).find

  /** The flow, then the flows its tasks started and theirs in turn. */
  def flowsDown(flowId: Id): List[FlowEntryRow] =
    FlowEntryQuery.findById(flowId).toList.flatMap(f => f :: tasksOf(f._id).flatMap(t => childFlows(t._id)).flatMap(c => flowsDown(c._id)))

  def taskResets(tasks: List[TaskEntryRow]): List[TaskReset] = tasks.map(t => TaskReset(t.fqFlowName, t.flowEntry_oid, t.taskName, t._id))
}
