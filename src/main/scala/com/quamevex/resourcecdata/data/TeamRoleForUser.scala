/*
 * Pairs a team code with a role string and converts it to and from a two-key JSON object. Its
 * parts work the same way as in FqTaskName.
 */
package com.quamevex.resourcecdata.data
import com.iteration3.smile.{Jsonable, JsonReader}
import play.api.libs.json.{JsObject, Json}

case class TeamRoleForUser(
                     teamCode: String,
                     role: String) extends Jsonable { def toJson = Json.toJson(this).asInstanceOf[JsObject]

  /**
   * A null field prints as "teamCode=null" or "role=null" instead of throwing.
   */
  override def toString =
    "TeamRoleForUser(" +
    (if (teamCode == null) "teamCode=null" else  "teamCode=" +teamCode.toString) + "," + 
    (if (role == null) "role=null" else  "role=" + role.toString) + 
    ")"

}
object TeamRoleForUser extends JsonReader[TeamRoleForUser] {
  import play.api.libs.json._
  import play.api.libs.functional.syntax._

  implicit val jsonWrites: Writes[TeamRoleForUser] = new Writes[TeamRoleForUser] {
    def writes(me: TeamRoleForUser): JsObject = Json.obj(
      "teamCode" -> Json.toJson(me.teamCode), 
      "role" -> Json.toJson(me.role) 
    )
  }

  def fromJson(json: JsObject): JsResult[TeamRoleForUser] = json.validate[TeamRoleForUser]

  /**
   * Both keys are required as JSON strings. A missing key or a non-string value makes fromJson
   * return a JsError, not a TeamRoleForUser.
   */
  implicit val jsonReads: Reads[TeamRoleForUser] = (
    (JsPath \ "teamCode").read[String] and 
    (JsPath \ "role").read[String] 
  )(TeamRoleForUser.apply _)

}
