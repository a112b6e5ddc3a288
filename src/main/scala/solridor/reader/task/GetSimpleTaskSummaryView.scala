/*
 * Defines the action that reads a simple task summary by task id. A raw map becomes JSON and is
 * validated through the Input reads, giving a JsResult. Output is written to a JSON object one
 * field at a time. Authentication is off and no roles or contextual entries are listed. require
 * runs a constraint check that has no constraints.
 */
package solridor.reader.task

import play.api.libs.json._
import play.api.libs.functional.syntax._
import com.iteration3.Smile
import com.iteration3.smile.JsonReader
import com.iteration3.smile.Jsonable
import com.iteration3.smile.kplay.action.ActionInput
import com.iteration3.smile.kplay.action.Action
import com.iteration3.smile.kplay.action.Getable
import com.quamevex.valeyreaddata.data.ErrorData
import com.quamevex.valeyreaddata.data.FlowBasicData
import com.iteration3.smile.common.ConstraintsChecker
import com.iteration3.smile._
import com.iteration3.smile.utils.MapUtil

object GetSimpleTaskSummaryView extends Action[GetSimpleTaskSummaryViewTypes] {
  type QueryRef = solridor.reader.task.QueryRef

  /**
   * Going through JSON lets this path share jsonReads. A map without a string "taskId" gives a
   * JsError and does not throw.
   */
  override def createInput(data: Map[String, Any]) = Input.fromJson(MapUtil.toJson(data))
  val fqName = "reader::SolriDor::Task.getSimpleTaskSummary"
  val authenticate = false
  val roleList: List[String] = Nil
  val allowed: Option[Boolean] = None
  val contextualList: List[String] = Nil

  case class Input(
    taskId: java.lang.String
  ) extends ActionInput with Getable {
    val routerUrlFragment = "api/task/get-simple-task-summary"
    
    /**
     * The cast holds because jsonWrites always builds its value with Json.obj.
     */
    def toJson = Json.toJson(this).asInstanceOf[JsObject]

    /**
     * The null check avoids calling toString on a null taskId. Input(null) prints
     * "GetSimpleTaskSummaryView.Input(taskId=null)".
     */
    override def toString(): String =
      "GetSimpleTaskSummaryView.Input(" + (if (taskId == null) "taskId=null" else "taskId=" + taskId.toString) + ")"
  }
  
  object Input extends JsonReader[Input] {
    implicit val jsonWrites = new Writes[Input] {
      def writes(me: Input) = {
        Json.obj(
          "taskId" -> Json.toJson(me.taskId)
        )
      }
    }
    
    def fromJson(json: JsValue) = json.validate[Input]
    
    /**
     * {"taskId":"t1"} validates to JsSuccess(Input("t1")). A missing or non-string "taskId" fails
     * at path /taskId.
     */
    implicit val jsonReads: Reads[Input] = {
      (JsPath \ "taskId").read[java.lang.String] map {
        case (taskId) => Input(taskId)
      }
    }
  }
  
  /**
   * Only errorData, isStuck and isSuspended have defaults. Output defines Writes but no Reads, so
   * it is only serialized.
   */
  case class Output(
    sourceFlow: FlowBasicData,
    flow: FlowBasicData,
    taskId: java.lang.String,
    displayId: java.lang.String,
    taskName: java.lang.String,
    taskState: java.lang.String,
    errorData: List[ErrorData] = Nil,
    inputData: java.lang.String,
    outputData: java.lang.String,
    isStuck: Boolean = false,
    isSuspended: Boolean = false,
    createdTime: DateTime,
    updatedTime: DateTime
  ) extends Jsonable {
    def toJson = Json.toJson(this).asInstanceOf[JsObject]
  }
  
  object Output {
    /**
     * Each JSON key matches its field name, and all thirteen fields are always written.
     */
    implicit val jsonWrites: Writes[Output] = new Writes[Output] {
      def writes(me: Output) = {
        Json.obj(
          "sourceFlow" -> Json.toJson(me.sourceFlow),
          "flow" -> Json.toJson(me.flow),
          "taskId" -> Json.toJson(me.taskId),
          "displayId" -> Json.toJson(me.displayId),
          "taskName" -> Json.toJson(me.taskName),
          "taskState" -> Json.toJson(me.taskState),
          "errorData" -> Json.toJson(me.errorData),
          "inputData" -> Json.toJson(me.inputData),
          "outputData" -> Json.toJson(me.outputData),
          "isStuck" -> Json.toJson(me.isStuck),
          "isSuspended" -> Json.toJson(me.isSuspended),
          "createdTime" -> Json.toJson(me.createdTime),
          "updatedTime" -> Json.toJson(me.updatedTime)
        )
      }
    }
  }
  
  def createDomainRef = Smile.grab[QueryRef]
  
  def require(
    input: Input, domainRef: QueryRef
  ) = {
    // this view declares no constraints
    val constraints = Map[String, String]()
    // With both maps empty the check has nothing to evaluate, and input and domainRef are never
    // consulted.
    val messages = Map[String, String]()
    
    ConstraintsChecker.checkConstraints(constraints, messages)
  }
  
}
