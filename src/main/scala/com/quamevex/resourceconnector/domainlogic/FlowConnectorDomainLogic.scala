/*
 * Contract for flow, team, task and role lookups, where the abstract queries are implemented
 * elsewhere and the concrete helpers here derive existence checks and per-team filters from them.
 */
package com.quamevex.resourceconnector.domainlogic

import com.quamevex.resourcecdata.data.{FqTaskName, TeamRoleForUser, TeamTaskPair}

trait FlowConnectorDomainLogic {
	def getFqFlowName(teamCode:String): Option[String]
	def getTeamCodes(fqFlowName:String): List[String]
	def getSubTeamCode(teamCode: String, fqSubFlowName: String):Option[String]
	def getUserAndMaxTaskSizeListByRoleName(teamCode: String, role: String): List[(String, Int)]
	def getMaxTaskSizeByRoleName(userName: String, teamCode: String, role: String):Int
	def getTeamRoleListForUser(userName:String): List[TeamRoleForUser]
	def getTeamRoles(teamCode:String, userName:String): List[String] = {
		getTeamRoleListForUser(userName).filter(_.teamCode == teamCode).map(_.role)
	}
	def getNetNameListForTeam(teamCode:String): List[String]

	/**
	 * A team code exists exactly when it maps to a flow name.
	 */
	def teamCodeExists(teamCode:String): Boolean = getFqFlowName(teamCode).isDefined
	/**
	 * True for an empty list, since forall holds vacuously.
	 */
	def teamCodeListExists(teamCodeList:List[String]): Boolean = teamCodeList.forall(teamCodeExists)
	/**
	 * False for unknown team codes; otherwise compares the mapped flow name exactly.
	 */
	def teamCodeExistForFlowName(teamCode:String, fqFlowName:String): Boolean =
		getFqFlowName(teamCode) match {
			case Some(x) => x == fqFlowName
			case None => false
		}
	def doesTaskBelongToTeam(teamCode:String, taskName:String):Boolean
	/**
	 * Every task must belong; an empty list returns true.
	 */
	def doesTaskListBelongToTeam(teamCode:String, taskNameList:List[String]):Boolean =
		taskNameList.forall(x => doesTaskBelongToTeam(teamCode, x))

	def getTeamListForFlowAdmin(userName:String):List[String]
	def getTeamTaskListForTaskAdmin(userName:String):List[TeamTaskPair]
	def getTaskListForTaskAdmin(userName:String, teamCode:String):List[String] ={
		getTeamTaskListForTaskAdmin(userName).filter(_.teamCode == teamCode).map(_.taskName)
	}

	def getTaskListForWorker(userName:String):List[FqTaskName]
	/**
	 * Matches team code, flow name and task name together, so a task with the same name in another
	 * team does not count.
	 */
	def userCanWorkOnTask(teamCode:String, fqFlowName:String,taskName:String, userName:String):Boolean = {
		getTaskListForWorker(userName).exists{ (fqTaskName:FqTaskName) =>
			fqTaskName.teamCode == teamCode && fqTaskName.fqFlowName == fqFlowName && fqTaskName.taskName == taskName
		}
	}
}
