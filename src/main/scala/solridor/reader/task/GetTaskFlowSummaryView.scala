/*
 * Defines a task-flow-summary action whose input is a single task id and whose output is the flow
 * summary for that task, written as JSON. A raw parameter map enters through createInput, is
 * turned into JSON and validated into Input by Input's Reads. Output is only ever written: its
 * Writes emits every field. The types trait ties this action's Input and DomainRef to the Action
 * base.
 */
package solridor.reader.task

import com.iteration3.Smile._
import com.iteration3.smile._
import com.iteration3.smile.common.ConstraintsChecker
import play.api.libs.json.JsPath
import play.api.libs.json.JsResult
import play.api.libs.json.JsValue
import play.api.libs.json.Json
import play.api.libs.json.JsObject
import play.api.libs.json.Reads
import play.api.libs.json.Writes
import com.quamevex.valeyreaddata.data.FlowBasicData
import com.quamevex.valeyreaddata.data.ErrorData
import com.quamevex.valeyreaddata.data.FlowDetails
import com.iteration3.smile.kplay.action.Action
import com.iteration3.smile.kplay.action.Getable
import com.iteration3.smile.kplay.action.ActionInput
import com.iteration3.smile.kplay.action.ActionTypes
import com.iteration3.smile.utils.MapUtil

object GetTaskFlowSummaryView extends Action[GetTaskFlowSummaryViewTypes] {
  type QueryRef = solridor.reader.task.QueryRef
  val fqName = "reader::SolriDor::Task.getTaskFlowSummary"
  val authenticate = false
  val roleList: List[String] = Nil
  val allowed: Option[Boolean] = None
  val contextualList: List[String] = Nil

  /**
   * A missing or non-string taskId makes validation return a JsError rather than throwing, so
   * callers must check the JsResult.
   */
  override def createInput(data: Map[String, Any]): JsResult[Input] = Input.fromJson(MapUtil.toJson(data))

  case class Input(
    taskId: String) extends ActionInput with Getable {

    val routerUrlFragment = "api/task/get-task-flow-summary"

    def toJson: JsObject = Json.toJson(this).asInstanceOf[JsObject]

    /**
     * The null check is needed because calling taskId.toString on a null taskId would throw.
     */
    override def toString(): String =
      "GetTaskFlowSummaryView.Input(" + (if (taskId == null) "taskId=null" else "taskId=" + taskId.toString) + ")"
  }

  object Input extends JsonReader[Input] {
    implicit val jsonWrites: Writes[Input] = new Writes[Input] {
      def writes(me: Input): JsObject = Json.obj(
        "taskId" -> me.taskId)
    }
    def fromJson(json: JsValue): JsResult[Input] = json.validate[Input]

    /**
     * Only taskId is read and any other keys are ignored, e.g. {"taskId":"t1","x":2} becomes
     * Input("t1").
     */
    implicit val jsonReads: Reads[Input] = (
      (JsPath \ "taskId").read[String].map { taskId => Input(taskId) })
  }

  /**
   * The defaults for errorData, isStuck and isSuspended apply only when an Output is built in
   * Scala, since no Reads is defined for it.
   */
  case class Output(
    sourceFlow: FlowBasicData,
    flow: FlowBasicData,
    taskId: String,
    displayId: String,
    taskName: String,
    taskState: String,
    errorData: List[ErrorData] = Nil,
    inputData: String,
    outputData: String,
    isStuck: Boolean = false,
    isSuspended: Boolean = false,
    createdTime: DateTime,
    updatedTime: DateTime,
    childFlow: FlowDetails) extends Jsonable {

    def toJson: JsObject = Json.toJson(this).asInstanceOf[JsObject]
  }

  object Output {
    implicit val jsonWrites: Writes[Output] = new Writes[Output] {
      // Keys match the field names one to one, and nested values rely on implicit Writes brought
      // in by the imports.
      def writes(me: Output): JsObject = Json.obj(
        "sourceFlow" -> me.sourceFlow,
        "flow" -> me.flow,
        "taskId" -> me.taskId,
        "displayId" -> me.displayId,
        "taskName" -> me.taskName,
        "taskState" -> me.taskState,
        "errorData" -> me.errorData,
        "inputData" -> me.inputData,
        "outputData" -> me.outputData,
        "isStuck" -> me.isStuck,
        "isSuspended" -> me.isSuspended,
        "createdTime" -> me.createdTime,
        "updatedTime" -> me.updatedTime,
        "childFlow" -> me.childFlow)
    }
  }

  def createDomainRef: QueryRef = grab[QueryRef]

  /**
   * Both maps are empty, so no constraints are checked for this action.
   */
  def require(input: Input, domainRef: QueryRef): Map[String, String] = {
    val constraints = Map[String, String]()
    val messages = Map[String, String]()
    import ConstraintsChecker._
    checkConstraints(constraints, messages)
  }
}

trait GetTaskFlowSummaryViewTypes extends ActionTypes {
  type Input = GetTaskFlowSummaryView.Input
  type DomainRef = solridor.reader.task.QueryRef
}
