/*
 * Checks four data codecs: each value's toJson, read back by fromJson, must give JsSuccess of an
 * equal value, and a missing key or a wrong type must give JsError.
 */
package com.quamevex.resourcecdata.data

import org.junit.Assert._
import org.junit.Test
import play.api.libs.json._

class DataJsonTest {

  @Test def eachCodecReadsWhatItWrites(): Unit = {
    val app = AppRoleForUser("app1", "admin")
    val fq = FqTaskName("t1", "flow.A", "flow.A.review", "review")
    val team = TeamRoleForUser("t1", "worker")
    val pair = TeamTaskPair("t1", "flow.A.review", "review")
    assertEquals(JsSuccess(app), AppRoleForUser.fromJson(app.toJson))
    assertEquals(JsSuccess(fq), FqTaskName.fromJson(fq.toJson))
    assertEquals(JsSuccess(team), TeamRoleForUser.fromJson(team.toJson))
    assertEquals(JsSuccess(pair), TeamTaskPair.fromJson(pair.toJson))
    // Pins the JSON key of FqTaskName's second field as fqFlowName.
    assertEquals("flow.A", (fq.toJson \ "fqFlowName").as[String])
  }

  @Test def aMissingOrMistypedKeyIsAJsError(): Unit = {
    assertTrue(TeamTaskPair.fromJson(Json.obj("teamCode" -> "t1", "taskName" -> "review")).isInstanceOf[JsError])
    // role is given as a number where a string is read.
    assertTrue(AppRoleForUser.fromJson(Json.obj("appId" -> "app1", "role" -> 3)).isInstanceOf[JsError])
  }
}
