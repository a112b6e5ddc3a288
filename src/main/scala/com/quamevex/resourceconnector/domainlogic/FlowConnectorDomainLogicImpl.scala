package com.quamevex.resourceconnector.domainlogic

import com.quamevex.gsmongo.team.TeamQuery
import com.quamevex.gsmongo.teamtaskadmin.TeamTaskAdminQuery
import com.quamevex.gsmongo.teamuserrole.TeamUserRoleQuery
import com.quamevex.gsmongo.teamusertask.TeamUserTaskQuery
import com.quamevex.resourcecdata.data.{FqTaskName, TeamRoleForUser, TeamTaskPair}
import com.quamevex.resourceconnectordomain.domain.FlowConnectorDomain

/**
 * Teams and their flows come from team, a user's team roles from team-user-role, the tasks a user
 * works on from team-user-task and the tasks a user administers from team-task-admin.
 */
class FlowConnectorDomainLogicImpl extends FlowConnectorDomainLogic with FlowConnectorDomain {

  def getFqFlowName(teamCode: String): Option[String] = TeamQuery().teamCode.is(teamCode).findOne.map(_.flow)

  def getTeamCodes(fqFlowName: String): List[String] = TeamQuery().flow.is(fqFlowName).find.map(_.teamCode)

  /**
   * The team under teamCode that runs the sub-flow.
   */
  def getSubTeamCode(teamCode: String, fqSubFlowName: String): Option[String] =
    TeamQuery().flow.is(fqSubFlowName).parentTeamCode.is(teamCode).findOne.map(_.teamCode)

  def getUserAndMaxTaskSizeListByRoleName(teamCode: String, role: String): List[(String, Int)] =
    TeamUserRoleQuery().teamCode.is(teamCode).role.is(role).find.map(row => row.userName -> row.maxTaskSize)

  /**
   * 0 when the user does not hold the role in the team.
   */
  def getMaxTaskSizeByRoleName(userName: String, teamCode: String, role: String): Int =
    TeamUserRoleQuery().userName.is(userName).teamCode.is(teamCode).role.is(role).findOne.map(_.maxTaskSize).getOrElse(0)

  def getTeamRoleListForUser(userName: String): List[TeamRoleForUser] =
    TeamUserRoleQuery().userName.is(userName).find.map(row => TeamRoleForUser(row.teamCode, row.role))

  def getNetNameListForTeam(teamCode: String): List[String] =
    TeamQuery().teamCode.is(teamCode).findOne.flatMap(row => Option(row.netNameList)).getOrElse(Nil)

  def doesTaskBelongToTeam(teamCode: String, taskName: String): Boolean =
    TeamQuery().teamCode.is(teamCode).taskNameList.contains(taskName).exists

  /**
   * The teams in which the user holds the team role FlowAdmin.
   */
  def getTeamListForFlowAdmin(userName: String): List[String] =
    TeamUserRoleQuery().userName.is(userName).role.is(FlowConnectorDomainLogicImpl.FlowAdmin).find.map(_.teamCode)

  def getTeamTaskListForTaskAdmin(userName: String): List[TeamTaskPair] =
    TeamTaskAdminQuery().userName.is(userName).find.map(row => TeamTaskPair(row.teamCode, row.fqTaskName, row.taskName))

  def getTaskListForWorker(userName: String): List[FqTaskName] =
    TeamUserTaskQuery().userName.is(userName).find.map { row =>
      FqTaskName(row.teamCode, getFqFlowName(row.teamCode).orNull, row.fqTaskName, row.taskName)
    }

  // both traits define it, with the same result
  override def teamCodeExistForFlowName(teamCode: String, fqFlowName: String): Boolean =
    super[FlowConnectorDomainLogic].teamCodeExistForFlowName(teamCode, fqFlowName)
}

object FlowConnectorDomainLogicImpl {
  val FlowAdmin = "FlowAdmin"
}
