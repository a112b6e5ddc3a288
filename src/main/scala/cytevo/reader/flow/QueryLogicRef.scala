/*
 * Answers the flow reader routes' queries from the flow-entry and task-entry collections and the
 * registered flow definitions. Schemas are looked up by fully qualified flow name and returned as
 * JSON text. search builds one FlowEntryQuery from whichever filters are given, and exitCheck
 * compares an output document's fields with the flow's document schema; flowExitCheck first finds
 * the flow's name from its entry. Lookups that end in .get throw when nothing is found, which is
 * why the details and exit-check routes check the flow id first.
 */
package cytevo.reader.flow

import com.iteration3.smile.ObjectId
import com.iteration3.smile.flow.Flow
import com.quamevex.valeydata.enums.FlowState
import com.quamevex.valeydomain.domainlogic.FlowDomainLogic
import com.quamevex.valeymongo.flowentry.FlowEntryQuery
import com.quamevex.valeymongo.taskentry.TaskEntryQuery
import com.quamevex.valeyreaddata.data.{FlowBasicData, FlowDetails, Level1TaskRow}
import com.quamevex.valeyreadmongo.flow.FlowRowObjectExtn
import com.quamevex.valeyreadmongo.task.TaskRow
import play.api.libs.json._
import scala.util.Try

/** The flow readers' queries: the flow-entry and task-entry rows and the flow definitions. */
class QueryLogicRef extends FlowRowObjectExtn {
  /**
   * An unknown flow name makes .get throw rather than return an empty schema.
   */
  def documentSchema(fqFlowName: String): String = Json.stringify(Flow.getFlow(fqFlowName).get.documentSchema)

  /**
   * Throws if the flow is unknown or has no entry for netName.
   */
  def initDocumentSchema(fqFlowName: String, netName: String): String =
    Json.stringify(Flow.getFlow(fqFlowName).get.netInitDocumentSchemaMap(netName))

  /**
   * An unknown flow gives an empty list. Nets are sorted by name, so nets "b" and "a" come back as
   * ("a", schema), ("b", schema), each schema as JSON text.
   */
  def netInitDocumentSchemaMap(fqFlowName: String): List[(String, String)] =
    Flow.getFlow(fqFlowName).toList.flatMap(_.netInitDocumentSchemaMap.toList.sortBy(_._1)).map { case (net, schema) => net -> Json.stringify(schema) }

  def flowIdExists(flowId: ObjectId): Boolean = FlowEntryQuery.idExists(flowId)

  /** Every flow state with the number of flows in it. */
  def flowStateCount: JsObject = JsObject(FlowState.values.toSeq.map(state => state.toString -> JsNumber(FlowEntryQuery().state.is(state).count)))

  /**
   * Each filter is added only when given, so None for both finds every flow entry; a state name is
   * matched against the FlowState values' names.
   */
  def search(fqFlowName: Option[String], flowState: Option[String]): List[FlowBasicData] = {
    val query = FlowEntryQuery()
    fqFlowName.foreach(query.fqFlowName.is)
    flowState.foreach(name => query.state.in(FlowState.values.toSeq.filter(_.toString == name)))
    query.find.map(FlowBasicData.of)
  }

  /**
   * Throws on an unknown id; getDetailsView checks flowIdExists before calling this.
   */
  def details(flowId: ObjectId): FlowDetails = FlowDetails.of(FlowEntryQuery.findById(flowId).get)

  /** The output's fields that the flow's document schema does not declare with their JSON type; output that is no JSON object fails whole. */
  def exitCheck(fqFlowName: String, outputData: String): List[String] = Try(Json.parse(outputData)).toOption match {
    // A field passes only when the schema holds a string under its key equal to
    // FlowDomainLogic.jsonType of its value. A key missing from the schema, or mapped to a
    // non-string, is listed, and an empty object lists nothing.
    case Some(output: JsObject) =>
      val schema = Flow.getFlow(fqFlowName).get.documentSchema
      output.fields.toList.collect { case (key, value) if !(schema \ key).asOpt[String].contains(FlowDomainLogic.jsonType(value)) => key }
    // Text that does not parse, or parses to an array or scalar, reports the whole outputData as
    // failing.
    case _ => List("outputData")
  }

  /**
   * Throws on an unknown flow id; exitCheckWithOutputView checks flowIdExists first.
   */
  def flowExitCheck(flowId: ObjectId, outputData: String): List[String] = exitCheck(FlowEntryQuery.findById(flowId).get.fqFlowName, outputData)

  /**
   * Rows whose id has no task entry are dropped; the rest keep their order.
   */
  def taskList(rows: List[TaskRow]): List[Level1TaskRow] = rows.flatMap(row => TaskEntryQuery.findById(row._id)).map(Level1TaskRow.of)
}
