/*
 * Contract for team lookups within flows: team roles, team codes per flow, users with task limits
 * per role, and sub-teams.
 */
package com.quamevex.resourceconnectordomain.domain

trait FlowConnectorDomain {
  def getTeamRoles(teamCode: String, userName: String): List[String]
  def getTeamCodes(fqFlowName: String): List[String]
  def getUserAndMaxTaskSizeListByRoleName(teamCode: String, roleName: String): List[(String,Int)]
  def getSubTeamCode(teamCode: String, fqSubFlowName: String): Option[String]
  def getFqFlowName(teamCode: String): Option[String]

  /**
   * True only when the team resolves to a flow name equal to fqFlowName; an unknown team (None)
   * gives false.
   */
  def teamCodeExistForFlowName(teamCode: String, fqFlowName: String): Boolean = {
    getFqFlowName(teamCode).contains(fqFlowName)
  }
}
