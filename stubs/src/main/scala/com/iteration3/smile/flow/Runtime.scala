// Stand-in for the outside framework's flow runtime: task and flow states, the summaries and
// profiles its storage interface hands out, the task context, and the worker protocol.
package com.iteration3.smile.flow

import akka.actor.ActorRef
import com.iteration3.Smile
import com.iteration3.smile.{Jsonable, ObjectId}
import play.api.libs.json.JsObject

/** Ids line up with the program's stored task states. */
object TaskState extends Enumeration {
  type TaskState = Value
  val ALLOCATED, STARTED, EXCEPTION_Q, COMPLETED, FORCE_COMPLETED, CANCELLED, CREATED, RESOURCE_UNAVAILABLE, PENDING_CANCEL, REQUESTED = Value
  def withId(id: Int): TaskState = apply(id)
}

/** Ids line up with the program's stored flow states. */
object FlowState extends Enumeration {
  type FlowState = Value
  val COMPLETED, CANCELLED, CREATED, IN_PROGRESS, PENDING_CANCEL, REQUESTED = Value
  def withId(id: Int): FlowState = apply(id)
}

trait ExceptionType

class TaskSummary(val taskId: ObjectId, val fqFlowName: String, val taskName: String, val state: TaskState.Value, val flowId: ObjectId,
  val priority: Int, val inputData: JsObject, val outputData: JsObject, val parentTaskId: ObjectId, val assignedUserName: String)

class FlowSummary(val teamCode: String, val flowId: ObjectId, val fqFlowName: String, val netName: String, val state: FlowState.Value,
  val priority: Int, val data: JsObject, val parentTaskId: ObjectId)

class UserProfile(val userName: String, val fullName: String, val robot: java.lang.Boolean, val maxTaskSize: Int)

/** The runtime view of one task: its summary, its definition, and whether it may be worked on. */
class TaskContext(summary: TaskSummary) {
  def taskId: ObjectId = summary.taskId
  def flowId: ObjectId = summary.flowId
  def taskState: TaskState.Value = summary.state
  def assignedUserName: Option[String] = Option(summary.assignedUserName)
  def task: Task = Flow.getFlow(summary.fqFlowName).flatMap(_.getTask(summary.taskName)).get
  def input: Any = summary.inputData
  def inputJson: String = summary.inputData.toString
  /** Work goes only to tasks of a flow that is running. */
  def workable: Boolean = Smile.grab[FlowStorageSpi].readFlowSummary(summary.flowId).state == FlowState.IN_PROGRESS
}

object TaskContext {
  def apply(taskId: ObjectId): TaskContext = new TaskContext(Smile.grab[FlowStorageSpi].readTaskSummary(taskId))
  def find(taskId: ObjectId): Option[TaskContext] = if (Smile.grab[FlowStorageSpi].taskExists(taskId)) Some(apply(taskId)) else None
}

trait FlowStorageSpi {
  def readUserProfile(userName: String): Option[UserProfile]
  def getUserNamesForTasksInTeam(teamCode: String, taskName: String): List[String]
  def taskExists(taskId: ObjectId): Boolean
  def readFlowSummary(flowId: ObjectId): FlowSummary
  def getTaskSummaryListByUserAndState(flowName: String, taskName: String, userName: String, taskState: TaskState.Value): List[TaskSummary]
  def getDeallocateUserNameList(taskId: ObjectId): List[String]
  def allChildrenFlowDone(taskId: ObjectId): Boolean
  def getUserProfileListByTaskName(teamCode: String, taskName: String): List[UserProfile]
  def connectorExist(connectorName: String, flowId: ObjectId, taskName: String): Boolean
  def getTaskSummaryListByState(flowName: String, taskState: TaskState.Value): List[TaskSummary]
  def allContainingTasksDone(flowId: ObjectId): Boolean
  def readPendingCancelEntry(flowId: ObjectId): (ObjectId, Option[String])
  def readChildrenTaskSummaryList(taskId: ObjectId): List[TaskSummary]
  def getNoOfActiveTasks(userName: String): Int
  def readChildFlowSummary(taskId: ObjectId): FlowSummary
  def readTaskSummary(taskId: ObjectId): TaskSummary
  def readChildrenFlowSummaryList(taskId: ObjectId): List[FlowSummary]
  def readContainingTaskSummaryList(flowId: ObjectId): List[TaskSummary]
  def readContainingTaskSummaryList(flowId: ObjectId, taskName: String): List[TaskSummary]
  def allChildrenTasksDone(taskId: ObjectId): Boolean
  def childFlowDone(taskId: ObjectId): Boolean
  def readTopTaskSummaryByState(flowName: String, taskName: String, taskState: TaskState.Value): Option[TaskSummary]
  def getSubTeamCode(teamCode: String, subFlowName: String): Option[String]
  def getTaskSummaryListResourceUnavailable(fqFlowName: String): List[TaskSummary]
  def getTaskSummaryListForUserInAllocated(fqFlowName: String, taskName: String, userName: String): List[TaskSummary]

  def startTask(taskId: ObjectId): Unit
  def resourceUnavailableTask(taskId: ObjectId): Unit
  def forceCompleteTask(taskId: ObjectId): Unit
  def toBeAllocatedTask(taskId: ObjectId): Unit
  def pendingCancelTask(taskId: ObjectId): Unit
  def cancelTask(taskId: ObjectId): Unit
  def suspendTask(taskId: ObjectId): Unit
  def completeTask(taskId: ObjectId): Unit
  def resumeTask(taskId: ObjectId): Unit
  def startFlow(flowId: ObjectId): Unit
  def cancelFlow(flowId: ObjectId): Unit
  def removeFlow(flowId: ObjectId): Unit
  def completeFlow(flowId: ObjectId): Unit
  def endFlow(flowId: ObjectId): Unit
  def createFlow(teamCode: Option[String], withFlowId: ObjectId, flowName: String, netName: String, priority: Int, initialDocumentData: JsObject, displayId: String, parentTaskId: Option[ObjectId]): Unit
  def enableOutboundConnector(flowId: ObjectId, taskName: String, connectorName: String): Unit
  def updateDocumentData(flowId: ObjectId, data: JsObject): Unit
  def changeFlowPriority(flowId: ObjectId, priority: Int): Unit
  def changeTaskPriority(taskId: ObjectId, priority: Int): Unit
  def exceptionInFlow(flowId: ObjectId, exceptionType: ExceptionType, comment: Option[String], details: String): Unit
  def exceptionInTask(taskId: ObjectId, exceptionType: ExceptionType, comment: Option[String], details: String): Unit
  def fireConnector(flowId: ObjectId, connectorName: String): Unit
  def pendingCancelFlow(flowId: ObjectId, reason: Option[String], sourceId: ObjectId): Unit
  def createTaskEntry(taskId: ObjectId, flowId: ObjectId, flowName: String, taskName: String, taskType: TaskType.Value, priority: Int, inputData: JsObject, displayId: String, parentTaskId: Option[ObjectId]): Unit
  def exitCheckInTask(taskId: ObjectId, constraintList: List[String]): Unit
  def saveTask(taskId: ObjectId, output: JsObject): Unit
  def addComment(flowId: ObjectId, userName: String, comment: String, taskId: Option[ObjectId]): Unit
  def smileException(comment: Option[String], details: String): Unit
  def deallocateTask(taskId: ObjectId, whoDidItUserName: Option[String]): Unit
  def allocateTask(taskId: ObjectId, userName: String, whoDidItUserName: Option[String]): Unit
}

// The worker protocol: a worker registers for a task of a flow, is welcomed, asks for work, is
// given it, and reports it started, saved, failed, or ready to complete.
case class Register(userId: String, fqFlowName: String, taskName: String)
case object Welcome
case object GiveMeWork
case class DoTask(taskId: ObjectId, input: Any)
case class WorkAllocated(userName: String, taskContext: TaskContext)
case class StartTask(taskId: ObjectId)
case class SaveTask(taskId: ObjectId, output: Jsonable)
case class ExceptionInTask(taskId: ObjectId, throwable: Throwable)
case class CompleteTaskIfPossible(taskId: ObjectId)
