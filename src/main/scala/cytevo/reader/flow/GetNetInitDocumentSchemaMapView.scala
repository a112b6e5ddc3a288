/*
 * Declares an unauthenticated action that takes a fqFlowName string and answers with a list of
 * netName/initDocumentSchema pairs. createInput turns the request's data map into JSON and
 * validates it into Input. createPre then bundles the request, that Input and the two logic refs
 * fetched through Smile.grab into Pre. Handlers wrapped by apply see only the Input, while pre
 * lets them read the whole Pre.
 */
package cytevo.reader.flow

import com.iteration3.Smile
import com.iteration3.smile._
import com.iteration3.smile.common.ConstraintsChecker
import com.iteration3.smile.kplay.action._
import com.iteration3.smile.utils.MapUtil
import play.api.libs.json._

//noinspection TypeAnnotation
object GetNetInitDocumentSchemaMapView extends Action[GetNetInitDocumentSchemaMapViewTypes] {
  type DomainLogicRef = cytevo.reader.flow.DomainLogicRef
  type QueryLogicRef = cytevo.reader.flow.QueryLogicRef
  val appId = "CyteVo"
  val fqName = "reader::CyteVo::Flow.getNetInitDocumentSchemaMap"
  val authenticate = false
  val roleList: List[String] = List()
  val allowed: Option[Boolean] = None
  val orConnector: Option[Boolean] = None
  val contextualList: List[String] = List()

  // ------- Action Boilerplate ----------

  def builder(playActionBuilder: play.api.mvc.ActionBuilder[play.api.mvc.Request]) =
    new ActionBuilder(this, playActionBuilder, Map())

  /**
   * Returns a JsResult instead of throwing, so a missing or non-string fqFlowName comes back as a
   * JsError.
   */
  override def createInput(data: Map[String, Any]) = Input.fromJson(MapUtil.toJson(data))

  override def createPre(request: play.api.mvc.RequestHeader, input: Input) =
    Pre(request, input, Smile.grab[DomainLogicRef], Smile.grab[QueryLogicRef])

  // ------- Input/Output ----------

  case class Input(fqFlowName: String) extends ActionInput with Getable {
    val routerUrlFragment = s"valey-api/flow/get-net-init-document-schema-map"

    def toJson = Json.toJson(this)(Input.jsonWrites).asInstanceOf[JsObject]

    override def toString(): String =
      // A null fqFlowName prints as fqFlowName=null, because calling toString on it would throw.
      s"GetNetInitDocumentSchemaMapView.Input(${if (fqFlowName == null) "fqFlowName=null" else s"fqFlowName=${fqFlowName.toString}"})"
  }

  case class Output(netName: String, initDocumentSchema: String) extends Jsonable {
    def toJson = Json.toJson(this)(Output.jsonWrites).asInstanceOf[JsObject]
  }

  object Input extends JsonReader[Input] {
    implicit val jsonWrites = new Writes[Input] {
      def writes(me: Input) = Json.obj(
        "fqFlowName" -> me.fqFlowName
      )
    }

    def fromJson(json: JsObject) = json.validate[Input](jsonReads)

    implicit val jsonReads: Reads[Input] =
      (__ \ "fqFlowName").read[String](Reads.StringReads).map(fqFlowName => Input(fqFlowName))
  }

  object Output {
    implicit val jsonWrites = new Writes[Output] {
      def writes(me: Output) = Json.obj(
        "netName" -> me.netName,
        "initDocumentSchema" -> me.initDocumentSchema
      )
    }
  }

  // ------- Pre ----------

  case class Pre(
    request: play.api.mvc.RequestHeader,
    input: Input,
    domainLogicRef: DomainLogicRef,
    queryLogicRef: QueryLogicRef
  ) extends ActionPre[Input] {
    def messages: Map[String,String] = Map[String,String](
    )

    def constraints: Map[String,()=>Boolean] = Map[String,()=>Boolean](
    )

    /**
     * Lazy, so the check runs only when require is first read; both maps are empty, so there is
     * nothing to check.
     */
    lazy val require = ConstraintsChecker.checkConstraints(constraints, messages)
  }

  // ------- Logic ----------

  val conditionStatusCodeList: List[(String, Int)] = List() ++ List()

  /**
   * Returns the handler unchanged; it only fixes the type so the handler can read the whole Pre,
   * including both logic refs.
   */
  def pre(f: play.api.mvc.Request[Pre] => List[Output]): play.api.mvc.Request[Pre] => List[Output] = f

  /**
   * Maps each request body down to its input before calling f, so the wrapped handler never sees
   * the logic refs held in Pre.
   */
  def apply(f: play.api.mvc.Request[Input] => List[Output]): play.api.mvc.Request[Pre] => List[Output] = { rp =>
    f(rp.map { _.input })
  }
}
