/*
 * Defines an action that needs no authentication: it takes fqFlowName and netName, builds a Pre
 * context and returns an initDocumentSchema string as JSON. Raw request data becomes an Input by
 * converting the map to JSON and validating both string fields. createPre combines the request,
 * that Input and two logic references into a Pre, whose constraint and message maps are empty.
 * Handlers passed to apply see only the Input, while pre hands them the whole Pre context.
 */
package cytevo.reader.flow

import com.iteration3.Smile
import com.iteration3.smile.common.ConstraintsChecker
import com.iteration3.smile.kplay.action.ActionBuilder
import com.iteration3.smile.kplay.action.ActionInput
import com.iteration3.smile.kplay.action.ActionPre
import com.iteration3.smile.kplay.action.Getable
import com.iteration3.smile.utils.MapUtil
import com.iteration3.smile.Jsonable
import play.api.libs.functional.syntax._
import play.api.libs.json.JsObject
import play.api.libs.json.JsPath
import play.api.libs.json.JsResult
import play.api.libs.json.Json
import play.api.libs.json.Reads
import play.api.libs.json.Writes
import com.iteration3.smile.JsonReader

object GetInitDocumentSchemaView extends com.iteration3.smile.kplay.action.Action[GetInitDocumentSchemaViewTypes] {

    type DomainLogicRef = cytevo.reader.flow.DomainLogicRef
    type QueryLogicRef = cytevo.reader.flow.QueryLogicRef
    
    val appId = "CyteVo"
    val fqName = "reader::CyteVo::Flow.getInitDocumentSchema"
    val authenticate = false
    val roleList: List[String] = List()
    val allowed: Option[Boolean] = None
    val orConnector: Option[Boolean] = None
    val contextualList: List[String] = List()

    /** 
      * Creates Play! ActionBuilder for this action
      * @param playActionBuilder - Play! ActionBuilder to compose this action with
      */
    def builder(playActionBuilder: play.api.mvc.ActionBuilder[play.api.mvc.Request]) = 
        ActionBuilder[GetInitDocumentSchemaViewTypes](this, playActionBuilder, Map())
    
    /**
     * A missing or non-string field comes back as a JsError in the JsResult rather than as an
     * exception.
     */
    override def createInput(data: Map[String, Any]) = Input.fromJson(MapUtil.toJson(data))
    
    case class Input(
        fqFlowName: String,
        netName: String
    ) extends ActionInput with Getable {
        val routerUrlFragment = "valey-api/flow/get-init-document-schema"
        
        def toJson = Json.toJson(this)(Input.jsonWrites).asInstanceOf[JsObject]
        
        override def toString(): String =
            // Each field is checked for null first, because calling toString on a null field would
            // throw.
            s"GetInitDocumentSchemaView.Input(${if (fqFlowName == null) "fqFlowName=null" else s"fqFlowName=${fqFlowName.toString}"},${if (netName == null) "netName=null" else s"netName=${netName.toString}"})"
    }
    
    object Input extends JsonReader[Input] {
        
        /**
          * Returns Writes exposing public interface of case class
          */
        implicit val jsonWrites =
            // Writes the same two keys that jsonReads expects, so toJson output can be read back
            // through fromJson.
            new Writes[Input] {
                def writes(me: Input) = Json.obj(
                    "fqFlowName" -> Json.toJson(me.fqFlowName),
                    "netName" -> Json.toJson(me.netName)
                )
            }
        def fromJson(json: JsObject): JsResult[Input] = json.validate[Input]
        
        /**
         * Both fields are required strings: {"fqFlowName":"a","netName":"b"} gives Input("a","b"),
         * while a missing netName makes validation fail.
         */
        implicit val jsonReads: Reads[Input] = (
            (JsPath \ "fqFlowName").read[String] and
            (JsPath \ "netName").read[String]
        )(Input.apply _)
    }
    
    case class Output(
        initDocumentSchema: String
    ) extends Jsonable {
        def toJson = Json.toJson(this)(Output.jsonWrites).asInstanceOf[JsObject]
    }
    
    object Output {
        /**
          * Returns Writes exposing public interface of case class
          */
        implicit val jsonWrites =
            new Writes[Output] {
                def writes(me: Output) = Json.obj(
                    "initDocumentSchema" -> Json.toJson(me.initDocumentSchema)
                )
            }
    }
    
    override def createPre(request: play.api.mvc.RequestHeader, input: Input) =
      // Both logic references are obtained through Smile.grab each time a Pre is created.
      Pre(request, input, Smile.grab[DomainLogicRef], Smile.grab[QueryLogicRef])
    
    /**
      * Runs business rules and constructs context object required for main action execution.      
      */
    case class Pre(
      request: play.api.mvc.RequestHeader,
      input: Input,
    domainLogicRef: DomainLogicRef, queryLogicRef: QueryLogicRef) extends ActionPre[Input] {
      def messages: Map[String, String] = Map(
      )
      def constraints: Map[String, () => Boolean] = Map(
      )
      /**
       * Being lazy, the check runs only on first access; with both maps empty there is nothing to
       * check.
       */
      lazy val require = ConstraintsChecker.checkConstraints(constraints, messages)
      
    }
    /**
     * Both lists are empty, so no condition is mapped to a status code.
     */
    val conditionStatusCodeList: List[(String, Int)] = List[(String, Int)](
    ) ++ List(
    )
    
    def pre(f: play.api.mvc.Request[Pre] => Output): play.api.mvc.Request[Pre] => Output = f
  
    /**
     * Maps the request body from Pre down to its Input, so the handler cannot reach the request
     * stored in Pre or the logic references.
     */
    def apply(f: play.api.mvc.Request[Input] => Output): play.api.mvc.Request[Pre] => Output =
      rp => f(rp.map(_.input))
  
}
