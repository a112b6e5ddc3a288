/*
 * Serves the flow reader routes. Most go through the reader helper: the query string is read into
 * an input case class, the injector supplies a QueryLogicRef, the constraints run, and the
 * handler's JSON is the answer. The schema routes go through their views' builders instead, and
 * their bodies carry the input and the ref. A route with a flowIdExists constraint never reaches
 * the ref's .get lookups with an unknown id.
 */
package solridor.reader.flow

import com.iteration3.smile.{ObjectId, ObjectIdReads}
import com.iteration3.smile.flow.Flow
import cytevo.reader.flow._
import play.api.libs.json._
import solridor.reader.Reader

/**
 * The flow reader routes: the cytevo.reader.flow views through their builders, the routes that
 * no view defines through the reader pipeline, each reading the QueryLogicRef.
 */
object FlowWebReaderCode {
  /**
   * Read from the query string by the Json.reads formats below; an Option field may be absent.
   */
  case class FlowIdInput(flowId: ObjectId)
  case class OutputInput(flowId: ObjectId, outputData: String)
  case class SearchInput(fqFlowName: Option[String], flowState: Option[String])

  private implicit val idReads: Reads[ObjectId] = ObjectIdReads
  /**
   * For routes with no input: any query string reads as unit.
   */
  private implicit val noInput: Reads[Unit] = Reads.pure(())
  private implicit val flowIdReads = Json.reads[FlowIdInput]
  private implicit val outputReads = Json.reads[OutputInput]
  private implicit val searchReads = Json.reads[SearchInput]

  /**
   * Fixes the ref type to QueryLogicRef, which Reader grabs from the injector.
   */
  private def reader[I: Reads](constraints: (I, QueryLogicRef) => Map[String, Boolean])(handler: (I, QueryLogicRef) => JsValue) = Reader(constraints)(handler)
  /**
   * Keyed "flowIdExists", so an unknown id answers "failed:flowIdExists".
   */
  private def flowIdExists(flowId: ObjectId, ref: QueryLogicRef) = Map("flowIdExists" -> ref.flowIdExists(flowId))

  /**
   * An empty constraint map means nothing is checked before the handler runs.
   */
  def allFlowStateCountView() = reader[Unit]((_, _) => Map())((_, ref) => ref.flowStateCount)

  def getFlowNameListView() = reader[Unit]((_, _) => Map())((_, _) => Json.toJson(Flow.all.map(_.fqName())))

  def exitCheckWithOutputView() = reader[OutputInput]((in, ref) => flowIdExists(in.flowId, ref))(
    (in, ref) => Json.obj("constraintList" -> ref.flowExitCheck(in.flowId, in.outputData)))

  def getWorkerTaskListView() = reader[FlowIdInput]((_, _) => Map())((in, ref) => Json.toJson(ref.taskList(ref.getWorkerTasks(in.flowId))))

  def searchView() = reader[SearchInput]((_, _) => Map())((in, ref) => Json.toJson(ref.search(in.fqFlowName, in.flowState)))

  /**
   * The constraint runs first, so details never meets a missing id.
   */
  def getDetailsView() = reader[FlowIdInput]((in, ref) => flowIdExists(in.flowId, ref))((in, ref) => Json.toJson(ref.details(in.flowId)))

  /**
   * Throws in the ref if the flow is unknown or has no init schema for the net, since no
   * constraint is checked first.
   */
  def getInitDocumentSchemaView() = GetInitDocumentSchemaView.builder(play.api.mvc.Action)(GetInitDocumentSchemaView.pre { r =>
    GetInitDocumentSchemaView.Output(r.body.queryLogicRef.initDocumentSchema(r.body.input.fqFlowName, r.body.input.netName))
  })

  def getLevel1TaskListView() = reader[FlowIdInput]((_, _) => Map())((in, ref) => Json.toJson(ref.taskList(ref.getLevel1Tasks(in.flowId))))

  def getDocumentSchemaView() = GetDocumentSchemaView.builder(play.api.mvc.Action)(GetDocumentSchemaView.pre { r =>
    GetDocumentSchemaView.Output(r.body.queryLogicRef.documentSchema(r.body.input.fqFlowName))
  })

  /** No ref router names this view; it is served at its own routerUrlFragment. */
  def getNetInitDocumentSchemaMapView() = GetNetInitDocumentSchemaMapView.builder(play.api.mvc.Action)(GetNetInitDocumentSchemaMapView.pre { r =>
    // Outputs come in net-name order, as netInitDocumentSchemaMap sorts them.
    r.body.queryLogicRef.netInitDocumentSchemaMap(r.body.input.fqFlowName).map { case (net, schema) => GetNetInitDocumentSchemaMapView.Output(net, schema) }
  })
}
