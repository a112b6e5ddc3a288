/*
 * Declares abstract lookups for teams, flows, roles and task assignments, and builds membership
 * checks on top of them. Each concrete method calls one abstract method and then filters or tests
 * its result. A team code counts as existing only when it maps to a flow name.
 */
package com.quamevex.resourceconnector.domain

import com.quamevex.resourcecdata.data.{FqTaskName, TeamRoleForUser, TeamTaskPair}

trait FlowConnectorDomain {
  /* ====================
      Abstract methods
     ==================== */
  def getFqFlowName(teamCode: String): Option[String]
  def getTeamCodes(fqFlowName: String): List[String]
  def getSubTeamCode(teamCode: String, fqSubFlowName: String): Option[String]
  def getUserAndMaxTaskSizeListByRoleName(teamCode: String, role: String): List[(String, Int)]
  def getTeamRoleListForUser(userName: String): List[TeamRoleForUser]
  def doesTaskBelongToTeam(teamCode: String, taskName: String): Boolean
  def getTeamListForFlowAdmin(userName: String): List[String]
  def getTeamTaskListForTaskAdmin(userName: String): List[TeamTaskPair]
  def getTaskListForWorker(userName: String): List[FqTaskName]

  /* ===================
      Instance methods
     =================== */
  def getTeamRoles(teamCode: String, userName: String): List[String] = {
    getTeamRoleListForUser(userName)
      .filter(_.teamCode == teamCode)
      .map(_.role)
  }

  def teamCodeExists(teamCode: String): Boolean = getFqFlowName(teamCode).isDefined

  /**
   * An empty list gives true because forall holds vacuously; otherwise every code must map to a
   * flow.
   */
  def teamCodeListExists(teamCodeList: List[String]): Boolean = teamCodeList.forall(teamCodeExists)

  /**
   * False when the team has no flow name or maps to a different one.
   */
  def teamCodeExistForFlowName(teamCode: String, fqFlowName: String): Boolean = getFqFlowName(teamCode).contains(fqFlowName)

  /**
   * This is also true for an empty task list.
   */
  def doesTaskListBelongToTeam(teamCode: String, taskNameList: List[String]): Boolean = taskNameList.forall(taskName => doesTaskBelongToTeam(teamCode, taskName))

  def getTaskListForTaskAdmin(userName: String, teamCode: String): List[String] = {
    getTeamTaskListForTaskAdmin(userName)
      .filter(_.teamCode == teamCode)
      .map(_.taskName)
  }

  /**
   * True only if one of the user's worker tasks matches the team code, flow name and task name all
   * exactly.
   */
  def userCanWorkOnTask(teamCode: String, fqFlowName: String,  taskName: String, userName: String): Boolean = {
    getTaskListForWorker(userName).exists { fqTaskName =>
      fqTaskName.teamCode == teamCode &&
      fqTaskName.fqFlowName == fqFlowName &&
      fqTaskName.taskName == taskName
    }
  }
}
