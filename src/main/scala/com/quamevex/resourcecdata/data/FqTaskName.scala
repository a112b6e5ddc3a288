/*
 * Carries four string identifiers and converts them to and from a JSON object with the same four
 * keys. toJson uses the companion's implicit Writes and casts the result to JsObject, and fromJson
 * validates an object against the companion's Reads.
 */
package com.quamevex.resourcecdata.data
import com.iteration3.smile.{Jsonable, JsonReader}
import play.api.libs.json.{JsObject, Json}

case class FqTaskName(
                     teamCode: String,
                     fqFlowName: String,
                     fqTaskName: String,
                     taskName: String) extends Jsonable { def toJson = Json.toJson(this).asInstanceOf[JsObject]

  /**
   * Each field is checked for null before its toString is called, so a null field prints as
   * "name=null" instead of throwing.
   */
  override def toString =
    "FqTaskName(" +
    (if (teamCode == null) "teamCode=null" else  "teamCode=" +teamCode.toString) + "," + 
    (if (fqFlowName == null) "fqFlowName=null" else  "fqFlowName=" +fqFlowName.toString) + "," + 
    (if (fqTaskName == null) "fqTaskName=null" else  "fqTaskName=" +fqTaskName.toString) + "," + 
    (if (taskName == null) "taskName=null" else  "taskName=" +taskName.toString) + 
    ")"

}
object FqTaskName extends JsonReader[FqTaskName] {
  import play.api.libs.json._
  import play.api.libs.functional.syntax._

  implicit val jsonWrites: Writes[FqTaskName] = new Writes[FqTaskName] {
    def writes(me: FqTaskName): JsObject = Json.obj(
      "teamCode" -> Json.toJson(me.teamCode), 
      "fqFlowName" -> Json.toJson(me.fqFlowName), 
      "fqTaskName" -> Json.toJson(me.fqTaskName), 
      "taskName" -> Json.toJson(me.taskName) 
    )
  }

  def fromJson(json: JsObject): JsResult[FqTaskName] = json.validate[FqTaskName]

  /**
   * Each key must be present and hold a JSON string, or validation yields a JsError. The four
   * reads feed apply by position, so their order must match the constructor's.
   */
  implicit val jsonReads: Reads[FqTaskName] = (
    (JsPath \ "teamCode").read[String] and 
    (JsPath \ "fqFlowName").read[String] and 
    (JsPath \ "fqTaskName").read[String] and 
    (JsPath \ "taskName").read[String] 
  )(FqTaskName.apply _)

}
