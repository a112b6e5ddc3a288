/*
 * Defines a flow action whose request carries one string, fqFlowName, and whose response carries
 * one string, documentSchema. createInput turns a raw data map into JSON and validates it into an
 * Input. createPre wraps that Input with the request and two logic references taken from Smile.
 * apply adapts a handler written against Input so that it can run on requests whose body is a Pre.
 * No authentication flag, roles or constraints are set.
 */
package cytevo.reader.flow

import com.iteration3.Smile
import com.iteration3.smile._
import com.iteration3.smile.kplay.action._
import com.iteration3.smile.utils.MapUtil
import play.api.libs.json.{JsObject, JsResult, Json, _}
import play.api.mvc.RequestHeader

object GetDocumentSchemaView extends Action[GetDocumentSchemaViewTypes] {
    type DomainLogicRef = cytevo.reader.flow.DomainLogicRef
    type QueryLogicRef = cytevo.reader.flow.QueryLogicRef

    val appId = "CyteVo"
    val fqName = "reader::CyteVo::Flow.getDocumentSchema"
    
    val authenticate: Boolean = false
    val roleList: List[String] = Nil
    val allowed: Option[Boolean] = None
    val orConnector: Option[Boolean] = None
    val contextualList: List[String] = Nil
    /**
     * Both operands are empty, so the concatenated list is empty.
     */
    val conditionStatusCodeList: List[(String, Int)] = Nil ++
        Nil

    def builder(playActionBuilder: play.api.mvc.ActionBuilder[play.api.mvc.Request]): ActionBuilder[GetDocumentSchemaViewTypes] =
        new ActionBuilder[GetDocumentSchemaViewTypes](this, playActionBuilder, Map.empty)

    /**
     * A missing or non-string fqFlowName produces a JsError from jsonReads instead of throwing.
     */
    override def createInput(data: Map[String, Any]): JsResult[GetDocumentSchemaView.Input] = Input.fromJson(MapUtil.toJson(data)) 
        
    case class Input(fqFlowName: String) extends ActionInput with Getable {
        val routerUrlFragment: String = "valey-api/flow/get-document-schema"
        def toJson: JsObject = {
            // The cast cannot fail because jsonWrites always builds its value with Json.obj.
            Json.toJson(this)(Input.jsonWrites).asInstanceOf[JsObject]
        }
        override def toString(): String =
            "GetDocumentSchemaView.Input(" +
                (if (fqFlowName == null) "fqFlowName=null" else "fqFlowName=" + fqFlowName.toString) +
                ")"
    }
    object Input extends JsonReader[GetDocumentSchemaView.Input] {
        implicit val jsonWrites = new Writes[GetDocumentSchemaView.Input] {
            def writes(me: GetDocumentSchemaView.Input): JsObject = Json.obj(
                "fqFlowName" -> Json.toJson(me.fqFlowName)
            )
        }
        def fromJson(json: JsObject): JsResult[GetDocumentSchemaView.Input] = {
            json.validate(jsonReads)
        }

        /**
         * Only the fqFlowName path is read, so extra keys in the JSON are ignored.
         */
        implicit val jsonReads: Reads[GetDocumentSchemaView.Input] = for {
            fqFlowName <- (JsPath \ "fqFlowName").read[String]
        } yield GetDocumentSchemaView.Input(
            fqFlowName = fqFlowName
        )
    }

    case class Output(documentSchema: String) extends Jsonable { 
        def toJson: JsObject = {
            Json.toJson(this)(Output.jsonWrites).asInstanceOf[JsObject]
        }
    }
    object Output {
        implicit val jsonWrites = new Writes[GetDocumentSchemaView.Output] {
            def writes(me: GetDocumentSchemaView.Output): JsObject = Json.obj(
                "documentSchema" -> Json.toJson(me.documentSchema)
            )
        }
    }

    override def createPre(request: RequestHeader, input: GetDocumentSchemaView.Input): Pre = {
        // Both references are looked up through Smile.grab each time a Pre is built, not once when
        // the object loads.
        GetDocumentSchemaView.Pre(request, input, Smile.grab[DomainLogicRef], Smile.grab[QueryLogicRef])
    }
    
    /**
     * This returns the handler unchanged and only fixes its type, so that the lambda's request
     * parameter is inferred as Request of Pre.
     */
    def pre(f: play.api.mvc.Request[GetDocumentSchemaView.Pre] => GetDocumentSchemaView .Output
            ): play.api.mvc.Request[GetDocumentSchemaView.Pre] => GetDocumentSchemaView.Output = f
    
    def apply(f: play.api.mvc.Request[GetDocumentSchemaView.Input] => GetDocumentSchemaView.Output
            ):    play.api.mvc.Request[GetDocumentSchemaView.Pre]   => GetDocumentSchemaView.Output = {
        (rp:  play.api.mvc.Request[GetDocumentSchemaView.Pre]) =>
            {
            // Mapping the request body from Pre to its input keeps the headers and method, so f
            // gets the same request with just the Input.
            f(rp.map(_.input))
        }
    }
    
    case class Pre(request: RequestHeader,
            input: GetDocumentSchemaView.Input,
            domainLogicRef: DomainLogicRef,
            queryLogicRef: QueryLogicRef
        ) extends ActionPre[GetDocumentSchemaView.Input] {
        import com.iteration3.smile.common.ConstraintsChecker._

        def messages: Map[String, String] = Map.empty

        def constraints: Map[String, () => Boolean] = Map.empty

        /**
         * This is lazy, so checkConstraints runs on first access. Both maps are empty here, so it
         * has nothing to check.
         */
        lazy val require: Map[String, String] = checkConstraints(constraints, messages)
    }
}
/**
 * Binds the Input and Pre type members to this action's classes, which types the Action and the
 * ActionBuilder above.
 */
trait GetDocumentSchemaViewTypes extends ActionTypes {
   type Input = cytevo.reader.flow.GetDocumentSchemaView.Input 
   type Pre = cytevo.reader.flow.GetDocumentSchemaView.Pre 
}
