/*
 * Holds one application role assigned to a user and converts it to and from JSON. The companion
 * object supplies the implicit Play Writes and Reads for this.
 */
package com.quamevex.resourcecdata.data 

import play.api.libs.json._
import play.api.libs.json.Reads._
import play.api.libs.functional.syntax._

import com.iteration3.smile._

case class AppRoleForUser(
  appId: String,
  role: String
) extends Jsonable {
  /**
   * Uses the companion's implicit Writes, which builds an object with appId and role keys.
   */
  def toJson = Json.toJson(this).asInstanceOf[JsObject] 

  override def toString = "AppRoleForUser(" +
    (if (appId == null) "appId=null" else "appId=" + appId.toString) + "," +
    (if (role == null) "role=null" else "role=" + role.toString) + ")"
}

/** Json operations */

object AppRoleForUser extends JsonReader[AppRoleForUser] {
  implicit val jsonWrites: Writes[AppRoleForUser] = new Writes[AppRoleForUser] {
    def writes(me: AppRoleForUser): JsObject = Json.obj(
      "appId" -> Json.toJson(me.appId),
      "role" -> Json.toJson(me.role)
    )
  }

  def fromJson(json: JsObject) = json.validate[AppRoleForUser]

  /**
   * Both fields are required strings, so a missing or non-string field makes validation return a
   * JsError.
   */
  implicit val jsonReads: Reads[AppRoleForUser] = (
    (JsPath \ "appId").read[String] and
    (JsPath \ "role").read[String]
  )(AppRoleForUser.apply _)

}
