package com.quamevex.valeydomain.spi

import com.iteration3.smile.Id
import com.quamevex.valey.enums.TaskState
import com.quamevex.valeydata.enums.{TaskState => StoredTaskState}
import com.quamevex.valeymongo.futurecommententry.FutureCommentEntryQuery
import com.quamevex.valeymongo.taskentry.TaskEntryQuery

/** What the AUTO actor reads of the rows. */
class FlowRepo {
  /** Comments kept for a task of the flow before it was created: (userName, comment). */
  def getFutureComments(flowId: Id, taskName: String): List[(String, String)] =
    FutureCommentEntryQuery().flowEntry_oid.is(flowId).taskName.is(taskName).find.map(c => c.userName -> c.comment)

  /** In the order they are to be worked: highest priority first, then the oldest. */
  def getNextTaskIdListByState(fqFlowName: String, taskName: String, state: TaskState): List[Id] =
    TaskEntryQuery().fqFlowName.is(fqFlowName).taskName.is(taskName).state.is(StoredTaskState.withId(state.id)).priority.desc.creationTime.asc.find.map(_._id)

  def getAllTaskIdListByState(fqFlowName: String, taskName: String, state: TaskState): Seq[Id] =
    getNextTaskIdListByState(fqFlowName, taskName, state)
}
