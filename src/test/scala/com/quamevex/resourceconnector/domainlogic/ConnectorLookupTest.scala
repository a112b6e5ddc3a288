/*
 * Checks the resource connector lookups against a freshly reset test Mongo. The @Before seeds two
 * teams on acme.Order, one team on acme.Ship, role, task and app assignments and one user, and
 * each test reads them back through Smile-bound domain and logic objects.
 */
package com.quamevex.resourceconnector.domainlogic

import com.iteration3.Smile
import com.quamevex.gsmongo.appuserrole._
import com.quamevex.gsmongo.team._
import com.quamevex.gsmongo.teamuserrole._
import com.quamevex.gsmongo.teamusertask._
import com.quamevex.gsmongo.user._
import com.quamevex.resourcecdata.data.FqTaskName
import com.quamevex.resourceconnector.ResourceConnectorBinder
import com.quamevex.resourceconnectordomain.ResourceConnectorDomainBinder
import com.quamevex.resourceconnectordomain.domain.{AppConnectorDomain, FlowConnectorDomain, UserConnectorDomain}
import com.quamevex.valeymongo.TestMongo
import org.bson.types.ObjectId
import org.junit.Assert._
import org.junit.{Before, Test}

class ConnectorLookupTest {
  @Before def teamsAndUsers(): Unit = {
    TestMongo.fresh()
    Smile.setup(serverMode = false, new ResourceConnectorBinder, new ResourceConnectorDomainBinder)
    TeamWriter().save(TeamRow(new ObjectId, "T1", "acme.Order"))
    TeamWriter().save(TeamRow(new ObjectId, "T2", "acme.Order"))
    // Only this team is on acme.Ship and carries "T1", and getSubTeamCode("T1", "acme.Ship") below
    // returns Some("T1S").
    TeamWriter().save(TeamRow(new ObjectId, "T1S", "acme.Ship", "T1"))
    // The 5 is the size paired with ann by getUserAndMaxTaskSizeListByRoleName below.
    TeamUserRoleWriter().save(TeamUserRoleRow(new ObjectId, "T1", "ann", "Approver", 5))
    // ann holds FlowAdmin only in T2, hence getTeamListForFlowAdmin gives List("T2").
    TeamUserRoleWriter().save(TeamUserRoleRow(new ObjectId, "T2", "ann", "FlowAdmin"))
    TeamUserTaskWriter().save(TeamUserTaskRow(new ObjectId, "T1", "approve", "acme.Order.approve", "ann"))
    AppUserRoleWriter().save(AppUserRoleRow(new ObjectId, "crm", "ann", "admin"))
    // The password is stored through digest while passwordMatch is given plain text, and the
    // attempt with its case changed must fail.
    UserWriter().save(UserRow(new ObjectId, "ann", UserConnectorDomainLogicImpl.digest("s3cret"), true))
  }

  @Test def teamsRolesAndFlows(): Unit = {
    val logic = Smile.grab[FlowConnectorDomainLogic]
    val domain = Smile.grab[FlowConnectorDomain]
    assertEquals(List("Approver"), domain.getTeamRoles("T1", "ann"))
    // T1S is left out because it belongs to acme.Ship.
    assertEquals(Set("T1", "T2"), logic.getTeamCodes("acme.Order").toSet)
    assertTrue(domain.teamCodeExistForFlowName("T1", "acme.Order"))
    assertEquals(Some("T1S"), domain.getSubTeamCode("T1", "acme.Ship"))
    assertEquals(List("ann" -> 5), logic.getUserAndMaxTaskSizeListByRoleName("T1", "Approver"))
    assertEquals(List("T2"), logic.getTeamListForFlowAdmin("ann"))
  }

  @Test def workerTasks(): Unit = {
    val logic = Smile.grab[FlowConnectorDomainLogic]
    assertEquals(List(FqTaskName("T1", "acme.Order", "acme.Order.approve", "approve")), logic.getTaskListForWorker("ann"))
    assertTrue(logic.userCanWorkOnTask("T1", "acme.Order", "approve", "ann"))
    // The approve task is assigned to ann only in T1.
    assertFalse(logic.userCanWorkOnTask("T2", "acme.Order", "approve", "ann"))
  }

  @Test def usersAndApps(): Unit = {
    val user = Smile.grab[UserConnectorDomain]
    assertTrue(user.passwordMatch("ann", "s3cret"))
    assertFalse(user.passwordMatch("ann", "S3cret"))
    assertTrue(Smile.grab[UserConnectorDomainLogic].isUserActive("ann"))
    assertEquals(List("admin"), Smile.grab[AppConnectorDomain].getAppRoles("crm", "ann"))
    // An app with no row for ann gives Nil rather than a failure.
    assertEquals(Nil, Smile.grab[AppConnectorDomainLogic].getAppRoles("erp", "ann"))
  }
}
