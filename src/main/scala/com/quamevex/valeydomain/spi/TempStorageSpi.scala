/*
 * Implements the workflow library's storage interface (FlowStorageSpi) by answering its read
 * questions from database query builders for users, teams, team-task links, flows, tasks,
 * connectors and deallocation entries. Each found row is copied into the library's UserProfile,
 * TaskSummary or FlowSummary value. Flow and task states cross between the library enums and the
 * local MyFlowState/MyTaskState enums by numeric id, so both enum sets must keep the same ids. The
 * class holds no fields, so every answer comes fresh from its own query and calls can be made in
 * any order. Completion checks are phrased as "no row exists outside the finished states".
 */
package com.quamevex.valeydomain.spi

import com.iteration3.smile.flow.FlowStorageSpi
import com.iteration3.smile.ObjectId
import com.iteration3.smile.flow.ExceptionType
import com.iteration3.smile.flow.UserProfile
import com.iteration3.smile.flow.TaskSummary
import com.iteration3.smile.flow.TaskState
import com.iteration3.smile.flow.FlowSummary
import com.iteration3.smile.flow.FlowState
import com.iteration3.smile.flow.TaskType
import com.iteration3.smile.JsonConverter

import com.quamevex.valeydata.enums.{FlowState => MyFlowState}
import com.quamevex.valeydata.enums.{TaskState => MyTaskState}

import com.quamevex.gsmongo.user.UserQuery
import com.quamevex.gsmongo.teamusertask.TeamUserTaskQuery
import com.quamevex.valeymongo.connector.ConnectorQuery
import com.quamevex.valeymongo.taskentry.TaskEntryQuery
import com.quamevex.valeymongo.flowentry.FlowEntryQuery
import com.quamevex.valeymongo.deallocateentry.DeallocateEntryQuery
import com.quamevex.gsmongo.team.TeamQuery

class TempStorageSpi extends FlowStorageSpi {
    /**
     * Takes the first user row with exactly this name and copies four of its fields. An unknown
     * name yields None instead of an exception.
     */
    override def readUserProfile(userName: String): Option[UserProfile] = {
      UserQuery().userName.is(userName).findOne match {
        case Some(row) => Some(new UserProfile(row.userName, row.fullName, row.robot, row.maxTaskSize))
        case None => None
      }
    }
  
    /**
     * Returns one name per matching team-task row, with no distinct. If a user has two rows for
     * the same team and task, the name appears twice, unlike in getUserProfileListByTaskName.
     */
    override def getUserNamesForTasksInTeam(teamCode: String, taskName: String): List[String] = {
      TeamUserTaskQuery()
      .teamCode.is(teamCode)
      .taskName.is(taskName)
      .find.map(x => x.userName)
    }
    
    /**
     * Answers with an existence test on the id, so the task row is never loaded or converted.
     */
    override def taskExists(taskId: ObjectId): Boolean = TaskEntryQuery.withId(taskId).exists
    
    /**
     * The library's FlowState is rebuilt from the row's local state id, so the two enums must
     * share ids.
     */
    override def readFlowSummary(
        flowId: ObjectId): FlowSummary = {
      // Calling .get throws NoSuchElementException when no flow has this id, so callers must pass
      // an id that exists.
      val flowRow = FlowEntryQuery.findById(flowId).get
      // The caller's flowId stands in for the row's _id. The two are equal because the row was
      // found by that id.
      return new FlowSummary(
          flowRow.teamCode, flowId, flowRow.fqFlowName, flowRow.netName,
          FlowState.withId(flowRow.state.id), flowRow.priority,
          JsonConverter.fromDbObject(flowRow.data), flowRow.parentTaskEntry_oid)
    }
  
    /**
     * Returns every task matching all four filters, sorted by priority descending and then
     * creation time ascending. For example, rows with priority 3 (old), 5 (new) and 5 (old) come
     * back as 5 (old), 5 (new), 3.
     */
    override def getTaskSummaryListByUserAndState(
        flowName: String,
        taskName: String,
        userName: String,
        taskState: TaskState): List[TaskSummary] = {
      // The library TaskState is turned into the local enum by id before querying, because the
      // query field holds the local type.
      val taskRowList = TaskEntryQuery()
      .taskName.is(taskName)
      .fqFlowName.is(flowName)
      .assignedUserName.is(userName)
      .state.is(MyTaskState.withId(taskState.id))
      .priority.desc
      .creationTime.asc
      .find
   
      // The flowName argument is reused for each summary instead of the row's fqFlowName. This is
      // sound because the query filtered on that name.
      return taskRowList.map(taskRow => {
        
          new TaskSummary(
              taskRow._id,
              flowName,
              taskRow.taskName,
              TaskState.withId(taskRow.state.id),
              taskRow.flowEntry_oid,
              taskRow.priority,
              JsonConverter.fromDbObject(taskRow.inputData),
              JsonConverter.fromDbObject(taskRow.outputData),
              taskRow.parentTaskEntry_oid,
              taskRow.assignedUserName)
      })
    }
  
    /**
     * distinct keeps the first occurrence of each name, so ["a","b","a"] becomes ["a","b"] when a
     * user was deallocated from the task twice.
     */
    override def getDeallocateUserNameList(taskId: ObjectId): List[String] = {
      DeallocateEntryQuery()
      .taskEntry_oid.is(taskId)
      .find.map(x => x.userName).distinct
    }
  
    /**
     * Is every FLOW spawned from the Task either COMPLETED or CANCELLED ?
     */
    override def allChildrenFlowDone(taskId: ObjectId): Boolean = {
      // Looks for any child flow still outside COMPLETED or CANCELLED. A task with no child flows
      // therefore counts as done.
      return FlowEntryQuery()
      .parentTaskEntry_oid.is(taskId)
      .state.notIn(Array(MyFlowState.COMPLETED, MyFlowState.CANCELLED))
      .notExists
    }
  
    /**
     * Runs two queries: first the distinct user names linked to the team and task, then the user
     * rows for those names.
     */
    override def getUserProfileListByTaskName(teamCode: String, taskName: String): List[UserProfile] = {
      val userNameList = TeamUserTaskQuery()
        .teamCode.is(teamCode)
        .taskName.is(taskName)
        .find.map(x => x.userName).distinct
        
      // Names with no user row drop out silently. The result follows the user query's order, not
      // the order of userNameList.
      return UserQuery()
        .userName.in(userNameList)
        .find.map(row => new UserProfile(row.userName, row.fullName, row.robot, row.maxTaskSize))
    }
  
    /**
     * True only when one connector row matches the flow and name and also lists taskName in its
     * taskNameList.
     */
    override def connectorExist(connectorName: String, flowId: ObjectId, taskName: String): Boolean = {
      return ConnectorQuery()
      .flowEntry_oid.is(flowId)
      .connectorName.is(connectorName)
      .taskNameList.contains(taskName)
      .exists
    }
  
    /**
     * Matches tasks of the flow in the given state across all task names and uses the same
     * priority-then-age order. The RESOURCE_UNAVAILABLE listing relies on this method.
     */
    override def getTaskSummaryListByState(
        flowName: String,
        taskState: TaskState): List[TaskSummary] = {
      val taskRowList = TaskEntryQuery()
      .fqFlowName.is(flowName)
      .state.is(MyTaskState.withId(taskState.id))
      .priority.desc
      .creationTime.asc
      .find
      
      return taskRowList.map(taskRow => {
        
        new TaskSummary(
            taskRow._id,
              flowName,
              taskRow.taskName,
              TaskState.withId(taskRow.state.id),
              taskRow.flowEntry_oid,
              taskRow.priority,
              JsonConverter.fromDbObject(taskRow.inputData),
              JsonConverter.fromDbObject(taskRow.outputData),
              taskRow.parentTaskEntry_oid,
              taskRow.assignedUserName)
      })
    }
  
    /**
     * This overload is not part of the interface. It narrows the query to one task name and
     * otherwise works like the user-specific query without the assignee filter.
     */
    def getTaskSummaryListByState
    (
        flowName: String,
        taskName: String,
        taskState: TaskState): List[TaskSummary] = {
      val taskRowList = TaskEntryQuery()
      .taskName.is(taskName)
      .fqFlowName.is(flowName)
      .state.is(MyTaskState.withId(taskState.id))
      .priority.desc
      .creationTime.asc
      .find
   
      return taskRowList.map(taskRow => {
        
          new TaskSummary(
            taskRow._id,
              flowName,
              taskRow.taskName,
              TaskState.withId(taskRow.state.id),
              taskRow.flowEntry_oid,
              taskRow.priority,
              JsonConverter.fromDbObject(taskRow.inputData),
              JsonConverter.fromDbObject(taskRow.outputData),
              taskRow.parentTaskEntry_oid,
              taskRow.assignedUserName)
      })
    }
    
    /**
     * This overload is not part of the interface and has no flow filter. Each summary therefore
     * takes its flow name from the row's fqFlowName.
     */
    def getTaskSummaryListByState
    (
        taskState: TaskState): List[TaskSummary] = {
  
      val taskRowList = TaskEntryQuery()
      .state.is(MyTaskState.withId(taskState.id))
      .priority.desc
      .creationTime.asc
      .find
   
      return taskRowList.map(taskRow => {
        
          new TaskSummary(
            taskRow._id,
              taskRow.fqFlowName,
              taskRow.taskName,
              TaskState.withId(taskRow.state.id),
              taskRow.flowEntry_oid,
              taskRow.priority,
              JsonConverter.fromDbObject(taskRow.inputData),
              JsonConverter.fromDbObject(taskRow.outputData),
              taskRow.parentTaskEntry_oid,
              taskRow.assignedUserName)
      })
    }
    
    /**
     * True when every task row carrying this flow id is COMPLETED, FORCE_COMPLETED or CANCELLED.
     * Sub-tasks with a parent are counted too, because only flowEntry_oid is filtered.
     */
    override def allContainingTasksDone(flowId: ObjectId): Boolean = {
      return TaskEntryQuery()
      .flowEntry_oid.is(flowId)
      .state.notIn(Array(
            MyTaskState.COMPLETED,
            MyTaskState.FORCE_COMPLETED, 
            MyTaskState.CANCELLED))
      .notExists
    }
    
    override def readPendingCancelEntry(flowId: ObjectId): (ObjectId, Option[String]) = {
      throw new RuntimeException("pending cance entry should not be read!!!")
    }
    
  
    /**
     * Lists the direct child tasks of a task in any state. No sort is applied, so the order is
     * whatever the database returns.
     */
    override def readChildrenTaskSummaryList(taskId: ObjectId): List[TaskSummary] = {
      val taskRowList = TaskEntryQuery()
      .parentTaskEntry_oid.is(taskId)
      .find
      
      return taskRowList.map(taskRow => {
        
        // The flow name comes from each row, because children are matched by parent id, not by
        // flow.
        new TaskSummary(
            taskRow._id,
              taskRow.fqFlowName,
              taskRow.taskName,
              TaskState.withId(taskRow.state.id),
              taskRow.flowEntry_oid,
              taskRow.priority,
              JsonConverter.fromDbObject(taskRow.inputData),
              JsonConverter.fromDbObject(taskRow.outputData),
              taskRow.parentTaskEntry_oid,
              taskRow.assignedUserName)
      })
    }
  
    /**
     * Counts the user's tasks in ALLOCATED, STARTED or EXCEPTION_Q, leaving out any row where the
     * suspended field is present. The count is narrowed to Int with toInt.
     */
    override def getNoOfActiveTasks(userName: String): Int = {
      return TaskEntryQuery()
      .assignedUserName.is(userName)
      .state.in(Array(
          MyTaskState.ALLOCATED,
          MyTaskState.STARTED,
          MyTaskState.EXCEPTION_Q))
          .suspended.notExists
      .count.toInt
    }
    
    /**
     * Returns the first child flow of the task. .get throws when the task has none, and if several
     * exist only one is returned.
     */
    override def readChildFlowSummary(taskId: ObjectId): FlowSummary = {
      val flowRow = FlowEntryQuery()
      .parentTaskEntry_oid.is(taskId)
      .findOne.get
      
      // This lookup was by parent, so the flow id must come from the row's own _id.
      return new FlowSummary(
          flowRow.teamCode, flowRow._id, flowRow.fqFlowName, flowRow.netName,
          FlowState.withId(flowRow.state.id), flowRow.priority,
          JsonConverter.fromDbObject(flowRow.data), flowRow.parentTaskEntry_oid)
    }
    
    override def readTaskSummary(taskId: ObjectId): TaskSummary = {
      // .get throws NoSuchElementException for an unknown task id. The id passed in is reused as
      // the summary's id.
      val taskRow = TaskEntryQuery.findById(taskId).get
      return new TaskSummary(
          taskId,
          taskRow.fqFlowName,
          taskRow.taskName,
          TaskState.withId(taskRow.state.id),
          taskRow.flowEntry_oid,
          taskRow.priority,
          JsonConverter.fromDbObject(taskRow.inputData),
          JsonConverter.fromDbObject(taskRow.outputData),
          taskRow.parentTaskEntry_oid,
          taskRow.assignedUserName)
    }
    
      // Returns every child flow of the task, whatever its state. An empty list means the task
      // spawned none.
      override def readChildrenFlowSummaryList(taskId: ObjectId): List[FlowSummary] = {
        val flowRowList = FlowEntryQuery()
        .parentTaskEntry_oid.is(taskId)
        .find
        
        return flowRowList.map(flowRow => {
          
          new FlowSummary(
            flowRow.teamCode,
            flowRow._id,
              flowRow.fqFlowName,
              flowRow.netName,
              FlowState.withId(flowRow.state.id),
              flowRow.priority,
              JsonConverter.fromDbObject(flowRow.data),
              flowRow.parentTaskEntry_oid)
        })
      }
      
      // Keeps only the flow's top-level tasks. Rows with a parentTaskEntry_oid field (sub-tasks)
      // are excluded, which is how this method differs from allContainingTasksDone.
      override def readContainingTaskSummaryList(flowId: ObjectId): List[TaskSummary] = {
        val taskRowList = TaskEntryQuery()
        .flowEntry_oid.is(flowId)
        .parentTaskEntry_oid.notExists
        .find
        
        return taskRowList.map(taskRow => {
          
          new TaskSummary(
            taskRow._id,
              taskRow.fqFlowName,
              taskRow.taskName,
              TaskState.withId(taskRow.state.id),
              taskRow.flowEntry_oid,
              taskRow.priority,
              JsonConverter.fromDbObject(taskRow.inputData),
              JsonConverter.fromDbObject(taskRow.outputData),
              taskRow.parentTaskEntry_oid,
              taskRow.assignedUserName)
        })
      }
      
      // Runs the same top-level task query as the one-argument version, further narrowed to a
      // single task name.
      override def readContainingTaskSummaryList(flowId: ObjectId, taskName: String): List[TaskSummary] = {
        val taskRowList = TaskEntryQuery()
        .flowEntry_oid.is(flowId)
        .taskName.is(taskName)
        .parentTaskEntry_oid.notExists
        .find
        
        return taskRowList.map(taskRow => {
          
          new TaskSummary(
            taskRow._id,
              taskRow.fqFlowName,
              taskRow.taskName,
              TaskState.withId(taskRow.state.id),
              taskRow.flowEntry_oid,
              taskRow.priority,
              JsonConverter.fromDbObject(taskRow.inputData),
              JsonConverter.fromDbObject(taskRow.outputData),
              taskRow.parentTaskEntry_oid,
              taskRow.assignedUserName)
        })
      }
     
      
    /**
     * Applies the same three finished states as allContainingTasksDone, but to the child tasks of
     * one task. It is true when there are no children.
     */
    override def allChildrenTasksDone(taskId: ObjectId): Boolean = {
      return TaskEntryQuery()
      .parentTaskEntry_oid.is(taskId)
      .state.notIn(Array(
            MyTaskState.COMPLETED,
            MyTaskState.FORCE_COMPLETED, 
            MyTaskState.CANCELLED))
      .notExists
    }
    
    /**
     * Runs the same query as allChildrenFlowDone. The result is true when no child flow is
     * unfinished, including when the task has none.
     */
    override def childFlowDone(taskId: ObjectId): Boolean = {
      return FlowEntryQuery()
      .parentTaskEntry_oid.is(taskId)
      .state.notIn(Array(MyFlowState.COMPLETED, MyFlowState.CANCELLED))
      .notExists
    }
    
    /**
     * Uses the same filters and ordering as the list query, but set before findOne, so at most one
     * row is returned. That row is the top of the priority-then-age order.
     */
    override def readTopTaskSummaryByState(
        flowName: String,
        taskName: String,
        taskState: TaskState): Option[TaskSummary] = {
      val mayBeTaskRow = TaskEntryQuery()
      .taskName.is(taskName)
      .fqFlowName.is(flowName)
      .state.is(MyTaskState.withId(taskState.id))
      .priority.desc
      .creationTime.asc
      .findOne
   
      return mayBeTaskRow match {
          // The summary is built the same way as the list queries, with flowName reused because it
          // was a filter.
          case Some(taskRow) => Some(new TaskSummary(
              taskRow._id,
              flowName,
              taskRow.taskName,
              TaskState.withId(taskRow.state.id),
              taskRow.flowEntry_oid,
              taskRow.priority,
              JsonConverter.fromDbObject(taskRow.inputData),
              JsonConverter.fromDbObject(taskRow.outputData),
              taskRow.parentTaskEntry_oid,
              taskRow.assignedUserName))
          // None means no task of that name and state exists in the flow.
          case None => None
        }
    }
    
    /** Tasks of the flow that found no user, highest priority first, then the oldest. */
    override def getTaskSummaryListResourceUnavailable(fqFlowName: String): List[TaskSummary] =
      // Delegates to the two-argument override, so tasks of every task name in the flow are
      // included.
      getTaskSummaryListByState(fqFlowName, TaskState.RESOURCE_UNAVAILABLE)

    /**
     * Delegates with the state fixed to ALLOCATED, so the result keeps the priority descending,
     * creation ascending order.
     */
    override def getTaskSummaryListForUserInAllocated(fqFlowName: String, taskName: String, userName: String): List[TaskSummary] =
      getTaskSummaryListByUserAndState(fqFlowName, taskName, userName, TaskState.ALLOCATED)

    /**
     * Finds the team row whose flow is subFlowName and whose parent team is teamCode, and returns
     * that row's own team code.
     */
    override def getSubTeamCode(teamCode: String, subFlowName: String): Option[String] = {
      TeamQuery()
      .flow.is(subFlowName)
      .parentTeamCode.is(teamCode)
      .findOne match {
        case Some(x) => Some(x.teamCode)
        // None means the team has no sub-team set up for this sub-flow.
        case None => None
      }
    }
    
    override def createFlow(teamCode: Option[String], withFlowId: ObjectId, flowName: String, netName: String, priority: Int, initialDocumentData: play.api.libs.json.JsObject, displayId: String, parentTaskId: Option[ObjectId]): Unit = {
      ???
    }
    override def startFlow(flowId: ObjectId): Unit = {
      ???
    }
    override def enableOutboundConnector(flowId: ObjectId, taskName: String, connectorName: String): Unit = {
      ???
    }
    override def updateDocumentData(flowId: ObjectId, data: play.api.libs.json.JsObject): Unit = {
      ???
    }
    override def changeFlowPriority(flowId: ObjectId, priority: Int): Unit ={
      ???
    }
    override def resourceUnavailableTask(taskId: ObjectId): Unit = {
      ???
    }
    override def exceptionInFlow(flowId: ObjectId, exceptionType: ExceptionType, comment: Option[String], details: String): Unit = {
      ???
    }
    override def forceCompleteTask(taskId: ObjectId): Unit = {
      ???
    }
    override def changeTaskPriority(taskId: ObjectId, priority: Int): Unit ={
      ???
    }
    override def exceptionInTask(taskId: ObjectId, exceptionType: ExceptionType, comment: Option[String], details: String): Unit = {
      ???
    }
    override def fireConnector(flowId: ObjectId, connectorName: String): Unit = {
      ???
    }
    override def startTask(taskId: ObjectId): Unit = {
      ???
    }
    override def pendingCancelFlow(flowId: ObjectId, reason: Option[String], sourceId: ObjectId): Unit = {
      ???
    }
    override def createTaskEntry(taskId: ObjectId, flowId: ObjectId, flowName: String, taskName: String, taskType: TaskType, priority: Int, inputData: play.api.libs.json.JsObject, displayId: String, parentTaskId: Option[ObjectId]): Unit = {
      ???
    }
    override def exitCheckInTask(taskId: ObjectId, constraintList: List[String]): Unit = {
      ???
    }
    override def toBeAllocatedTask(taskId: ObjectId): Unit = {
      ???
    }
    override def cancelFlow(flowId: ObjectId): Unit = {
      ???
    }
    override def pendingCancelTask(taskId: ObjectId): Unit = {
      ???
    }
    override def saveTask(taskId: ObjectId, output: play.api.libs.json.JsObject): Unit = {
      ???
    }
    override def addComment(flowId: ObjectId, userName: String, comment: String, taskId: Option[ObjectId]): Unit = {
      ???
    }
    override def cancelTask(taskId: ObjectId): Unit = {
      ???
    }
    override def suspendTask(taskId: ObjectId): Unit = {
      ???
    }
    override def removeFlow(flowId: ObjectId): Unit = {
      ???
    }
    override def completeFlow(flowId: ObjectId): Unit = {
      ???
    }
    override def smileException(comment: Option[String], details: String): Unit = {
      ???
    }
    override def completeTask(taskId: ObjectId): Unit = {
      ???
    }
    override def endFlow(flowId: ObjectId): Unit = {
      ???
    }
    override def resumeTask(taskId: ObjectId): Unit = {
      ???
    }
    override def deallocateTask(taskId: ObjectId, whoDidItUserName: Option[String]): Unit = {
      ???
    }
    override def allocateTask(taskId: ObjectId,userName: String,whoDidItUserName: Option[String]): Unit = {
      ???
    }
}
