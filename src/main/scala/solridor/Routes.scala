// Written by hand in place of Play's generated routes_routing.scala (Play's routes compiler is an
// sbt tool): one table, one line a route, naming the routes that the ref routers name.
package solridor

import play.core._
import play.core.Router._
import play.core.Router.HandlerInvokerFactory._

import play.api.mvc._
import solridor.reader.flow.FlowWebReaderCode
import solridor.reader.task.TaskWebReaderCode
import solridor.writer.flow.FlowWebWriterCode
import solridor.writer.task.TaskWebWriterCode

/**
 * Routes requests by a linear search of one table of entries, each matching an exact verb and URL;
 * the reverse routers build their URLs from the same prefix and path rules.
 */
object Routes extends Router.Routes {

  /**
   * Mutable and shared by every Entry's url and by the reverse routers; "/" until setPrefix is
   * called.
   */
  private var _prefix = "/"

  def setPrefix(prefix: String): Unit = {
    _prefix = prefix
  }

  def prefix = _prefix

  /**
   * Computed once, from the prefix at first use, and never recomputed after a later setPrefix. A
   * prefix of "/" gives "", so flow/search becomes "/flow/search"; "/api" gives "/", so it becomes
   * "/api/flow/search".
   */
  lazy val defaultPrefix = { if (Routes.prefix.endsWith("/")) "" else "/" }

  /** A route: its verb, its path after the prefix, its controller and method names, and its handler, tagged with the route on first use. */
  class Entry(val verb: String, val path: String, val controller: String, val method: String, handler: => Handler) {
    /**
     * An empty path is the bare prefix, which serves the index route.
     */
    def url: String = if (path.isEmpty) prefix else prefix + defaultPrefix + path
    /**
     * Built once, on the first request the entry matches, by wrapping the handler with a
     * HandlerDef that carries the controller and method names; later matches reuse it.
     */
    lazy val tagged: Handler = createInvoker(handler, HandlerDef(getClass.getClassLoader, "", controller, method, Nil, verb, "", prefix + path)).call(handler)
  }

  /**
   * The handler is by-name, so no controller action is built while the table is built, only when
   * an entry's tagged handler is first used.
   */
  private def route(verb: String, path: String, controller: String, method: String)(handler: => Handler) = new Entry(verb, path, controller, method, handler)

  /**
   * Controller class names as they appear in each HandlerDef and in documentation.
   */
  private val FlowReader = "solridor.reader.flow.FlowWebReaderCode"
  private val TaskReader = "solridor.reader.task.TaskWebReaderCode"
  private val FlowWriter = "solridor.writer.flow.FlowWebWriterCode"
  private val TaskWriter = "solridor.writer.task.TaskWebWriterCode"

  /**
   * Lazy, so it is built on first use of routes or documentation. The search takes the first entry
   * whose verb and URL both match.
   */
  lazy val table: List[Entry] = List(
    route("GET", "", "solridor.controllers.Application", "index")(solridor.controllers.Application.index),
    route("GET", "flow/all-flow-state-count", FlowReader, "allFlowStateCountView")(FlowWebReaderCode.allFlowStateCountView()),
    route("GET", "flow/get-flow-name-list", FlowReader, "getFlowNameListView")(FlowWebReaderCode.getFlowNameListView()),
    route("GET", "flow/exit-check-with-output", FlowReader, "exitCheckWithOutputView")(FlowWebReaderCode.exitCheckWithOutputView()),
    route("GET", "flow/get-worker-task-list", FlowReader, "getWorkerTaskListView")(FlowWebReaderCode.getWorkerTaskListView()),
    route("GET", "flow/search", FlowReader, "searchView")(FlowWebReaderCode.searchView()),
    route("GET", "flow/get-details", FlowReader, "getDetailsView")(FlowWebReaderCode.getDetailsView()),
    route("GET", "flow/get-init-document-schema", FlowReader, "getInitDocumentSchemaView")(FlowWebReaderCode.getInitDocumentSchemaView()),
    route("GET", "flow/get-level-1-task-list", FlowReader, "getLevel1TaskListView")(FlowWebReaderCode.getLevel1TaskListView()),
    route("GET", "flow/get-document-schema", FlowReader, "getDocumentSchemaView")(FlowWebReaderCode.getDocumentSchemaView()),
    route("GET", "valey-api/flow/get-net-init-document-schema-map", FlowReader, "getNetInitDocumentSchemaMapView")(FlowWebReaderCode.getNetInitDocumentSchemaMapView()),
    route("GET", "task/get-flow-task-summary", TaskReader, "getFlowTaskSummaryView")(TaskWebReaderCode.getFlowTaskSummaryView()),
    route("GET", "task/exit-check-with-output", TaskReader, "exitCheckWithOutputView")(TaskWebReaderCode.exitCheckWithOutputView()),
    route("GET", "task/exit-check", TaskReader, "exitCheckView")(TaskWebReaderCode.exitCheckView()),
    route("GET", "task/get-task-output-schema", TaskReader, "getTaskOutputSchemaView")(TaskWebReaderCode.getTaskOutputSchemaView()),
    route("GET", "task/get-workable-task-summary", TaskReader, "getWorkableTaskSummaryView")(TaskWebReaderCode.getWorkableTaskSummaryView()),
    route("GET", "task/get-task-name-list", TaskReader, "getTaskNameListView")(TaskWebReaderCode.getTaskNameListView()),
    route("GET", "task/search", TaskReader, "searchView")(TaskWebReaderCode.searchView()),
    route("GET", "task/get-mi-task-summary", TaskReader, "getMiTaskSummaryView")(TaskWebReaderCode.getMiTaskSummaryView()),
    route("GET", "api/task/get-simple-task-summary", TaskReader, "getSimpleTaskSummaryView")(TaskWebReaderCode.getSimpleTaskSummaryView()),
    route("POST", "flow/change-priority", FlowWriter, "changePriorityAction")(FlowWebWriterCode.changePriorityAction()),
    route("POST", "flow/add-comment", FlowWriter, "addCommentAction")(FlowWebWriterCode.addCommentAction()),
    route("POST", "flow/create", FlowWriter, "createAction")(FlowWebWriterCode.createAction()),
    route("POST", "flow/force-complete", FlowWriter, "forceCompleteAction")(FlowWebWriterCode.forceCompleteAction()),
    route("POST", "flow/recheck", FlowWriter, "recheckAction")(FlowWebWriterCode.recheckAction()),
    route("POST", "flow/real-recreate", FlowWriter, "realRecreateAction")(FlowWebWriterCode.realRecreateAction()),
    route("POST", "flow/can-create-document", FlowWriter, "canCreateDocumentAction")(FlowWebWriterCode.canCreateDocumentAction()),
    route("POST", "flow/recreate", FlowWriter, "recreateAction")(FlowWebWriterCode.recreateAction()),
    route("POST", "flow/cancel-if-possible", FlowWriter, "cancelIfPossibleAction")(FlowWebWriterCode.cancelIfPossibleAction()),
    route("POST", "flow/rescue", FlowWriter, "rescueAction")(FlowWebWriterCode.rescueAction()),
    route("POST", "flow/fire-connector-if-possible", FlowWriter, "fireConnectorIfPossibleAction")(FlowWebWriterCode.fireConnectorIfPossibleAction()),
    route("POST", "flow/cancel", FlowWriter, "cancelAction")(FlowWebWriterCode.cancelAction()),
    route("POST", "task/complete", TaskWriter, "completeAction")(TaskWebWriterCode.completeAction()),
    route("POST", "task/change-priority", TaskWriter, "changePriorityAction")(TaskWebWriterCode.changePriorityAction()),
    route("POST", "task/add-comment", TaskWriter, "addCommentAction")(TaskWebWriterCode.addCommentAction()),
    route("POST", "task/complete-if-possible", TaskWriter, "completeIfPossibleAction")(TaskWebWriterCode.completeIfPossibleAction()),
    route("POST", "task/save", TaskWriter, "saveAction")(TaskWebWriterCode.saveAction()),
    route("POST", "task/force-complete", TaskWriter, "forceCompleteAction")(TaskWebWriterCode.forceCompleteAction()),
    route("POST", "task/start", TaskWriter, "startAction")(TaskWebWriterCode.startAction()),
    route("POST", "task/save-and-complete", TaskWriter, "saveAndCompleteAction")(TaskWebWriterCode.saveAndCompleteAction()),
    route("POST", "task/recheck", TaskWriter, "recheckAction")(TaskWebWriterCode.recheckAction()),
    route("POST", "task/assign", TaskWriter, "assignAction")(TaskWebWriterCode.assignAction()),
    route("POST", "task/resume", TaskWriter, "resumeAction")(TaskWebWriterCode.resumeAction()),
    route("POST", "task/reassign", TaskWriter, "reassignAction")(TaskWebWriterCode.reassignAction()),
    route("POST", "task/suspend", TaskWriter, "suspendAction")(TaskWebWriterCode.suspendAction()),
    route("POST", "task/proceed", TaskWriter, "proceedAction")(TaskWebWriterCode.proceedAction()),
    route("POST", "task/cancel-if-possible", TaskWriter, "cancelIfPossibleAction")(TaskWebWriterCode.cancelIfPossibleAction()),
    route("POST", "task/rescue", TaskWriter, "rescueAction")(TaskWebWriterCode.rescueAction()),
    route("POST", "task/pull", TaskWriter, "pullAction")(TaskWebWriterCode.pullAction()),
    route("POST", "task/deallocate", TaskWriter, "deallocateAction")(TaskWebWriterCode.deallocateAction()),
    route("POST", "task/retry", TaskWriter, "retryAction")(TaskWebWriterCode.retryAction()),
    route("POST", "task/cancel", TaskWriter, "cancelAction")(TaskWebWriterCode.cancelAction()),
    route("GET", "swagger.json", "solridor.swagger.SolriDorSwaggerSpec", "getSpec")(solridor.swagger.SolriDorSwaggerSpec.getSpec())
  )

  /**
   * One (verb, full URL, controller.method) triple for each table entry, in table order.
   */
  def documentation = table.map(e => (e.verb, e.url, e.controller + "." + e.method))

  /**
   * unlift turns the Option lookup into a partial function, so a request with no matching entry is
   * left undefined. The match compares request.path, which holds no query string, with the exact
   * URL, so "/flow/search/" with a trailing slash does not match "/flow/search".
   */
  def routes: PartialFunction[RequestHeader, Handler] =
    Function.unlift(request => table.find(e => e.verb == request.method && e.url == request.path).map(_.tagged))
}
