/*
 * Converts a team code and two task names to and from a flat JSON object with matching keys, using
 * the companion's Writes for output and its Reads for validated input.
 */
package com.quamevex.resourcecdata.data

import com.iteration3.smile.{Jsonable, JsonReader}
import play.api.libs.json._
import play.api.libs.functional.syntax._

case class TeamTaskPair(teamCode: String, fqTaskName: String, taskName: String) extends Jsonable {
  def toJson: JsObject = {
    // The cast holds because jsonWrites always builds a JsObject.
    Json.toJson(this)(TeamTaskPair.jsonWrites).asInstanceOf[JsObject]
  }

  override def toString(): String =
    // Null fields print as name=null instead of failing on toString.
    s"TeamTaskPair(${if (teamCode == null) "teamCode=null" else s"teamCode=${teamCode.toString}"},${if (fqTaskName == null) "fqTaskName=null" else s"fqTaskName=${fqTaskName.toString}"},${if (taskName == null) "taskName=null" else s"taskName=${taskName.toString}"})"
}

object TeamTaskPair extends JsonReader[TeamTaskPair] {
  implicit val jsonWrites = new Writes[TeamTaskPair] {
    def writes(me: TeamTaskPair): JsObject = Json.obj(
      "teamCode" -> Json.toJson(me.teamCode),
      "fqTaskName" -> Json.toJson(me.fqTaskName),
      "taskName" -> Json.toJson(me.taskName)
    )
  }

  /**
   * Returns a JsResult, so bad input comes back as a JsError rather than an exception.
   */
  def fromJson(json: JsObject) = json.validate(jsonReads)

  /**
   * All three keys must be present and hold strings, or validation fails.
   */
  implicit val jsonReads: Reads[TeamTaskPair] = (
    (JsPath \ "teamCode").read[String] and
    (JsPath \ "fqTaskName").read[String] and
    (JsPath \ "taskName").read[String]
  )(TeamTaskPair.apply _)
}
