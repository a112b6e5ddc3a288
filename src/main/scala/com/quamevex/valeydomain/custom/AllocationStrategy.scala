package com.quamevex.valeydomain.custom

import com.iteration3.Smile
import com.iteration3.smile.ObjectId
import com.iteration3.smile.flow.{Flow, FlowStorageSpi, TaskType}
import com.quamevex.gsmongo.team.TeamQuery

/**
 * Sealed, so matches over allocation results are checked for exhaustiveness.
 */
sealed trait AllocationResult {}

case class AllocatedToResult(taskId: ObjectId, allocateTo: String, allocatedBy: Option[String]) extends AllocationResult
case class RUAllocationResult(taskId: ObjectId) extends AllocationResult

/**
 * Chooses who works on a task: among the users of the task's team who may work on it, are not in
 * its deallocate list and have room under their max task size, the preferred one, else the one
 * with the most room; with nobody, the resource is unavailable. An inline or AUTO task is the
 * engine's own. The task's team is its flow's, else the team that runs the flow.
 */
object AllocationStrategy {
  val EngineUser = "engine"

  def allocate(taskId: ObjectId, preferred: Option[String], allocatedBy: Option[String]): AllocationResult = {
    val spi = Smile.grab[FlowStorageSpi]
    val task = spi.readTaskSummary(taskId)
    if (Flow.getFlow(task.fqFlowName).flatMap(_.getTask(task.taskName)).exists(t => t.distribution.inline || t.taskType == TaskType.AUTO))
      return AllocatedToResult(taskId, EngineUser, allocatedBy)
    val flow = spi.readFlowSummary(task.flowId)
    val team = Option(flow.teamCode).orElse(TeamQuery().flow.is(flow.fqFlowName).findOne.map(_.teamCode))
    val deallocated = spi.getDeallocateUserNameList(taskId)
    val free = team.toList.flatMap(spi.getUserProfileListByTaskName(_, task.taskName))
      .filterNot(user => deallocated.contains(user.userName))
      .map(user => user.userName -> (user.maxTaskSize - spi.getNoOfActiveTasks(user.userName))).filter(_._2 > 0)
    free.find(user => preferred.contains(user._1)).orElse(free.sortBy(-_._2).headOption) match {
      case Some((userName, _)) => AllocatedToResult(taskId, userName, allocatedBy)
      case None => RUAllocationResult(taskId)
    }
  }
}
