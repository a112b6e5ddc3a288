// Written by hand in the shape of Play's generated reverse routers, which routes.java creates.
import play.api.mvc.Call
import solridor.ReverseRoutes.{call, Javascript}

package solridor.reader.flow {

  // Calls for the flow reader routes
  class ReverseFlowWebReaderCode {
    /**
     * Each path must equal the path of the same method in Routes.table; call adds prefix and
     * defaultPrefix, as Entry.url does.
     */
    def allFlowStateCountView(): Call = call("GET", "flow/all-flow-state-count")
    def getFlowNameListView(): Call = call("GET", "flow/get-flow-name-list")
    def exitCheckWithOutputView(): Call = call("GET", "flow/exit-check-with-output")
    def getWorkerTaskListView(): Call = call("GET", "flow/get-worker-task-list")
    def searchView(): Call = call("GET", "flow/search")
    def getDetailsView(): Call = call("GET", "flow/get-details")
    def getInitDocumentSchemaView(): Call = call("GET", "flow/get-init-document-schema")
    def getLevel1TaskListView(): Call = call("GET", "flow/get-level-1-task-list")
    def getDocumentSchemaView(): Call = call("GET", "flow/get-document-schema")
    /**
     * Under valey-api rather than flow, matching its table entry.
     */
    def getNetInitDocumentSchemaMapView(): Call = call("GET", "valey-api/flow/get-net-init-document-schema-map")
  }
}

package solridor.reader.flow.javascript {

  // Javascript routes for the flow reader routes
  class ReverseFlowWebReaderCode extends Javascript("solridor.reader.flow.FlowWebReaderCode") {
    /**
     * The javascript routes take their URLs from these calls, so both reverse routers give the
     * same URL for a route.
     */
    private val c = new solridor.reader.flow.ReverseFlowWebReaderCode
    def allFlowStateCountView = js("allFlowStateCountView", c.allFlowStateCountView())
    def getFlowNameListView = js("getFlowNameListView", c.getFlowNameListView())
    def exitCheckWithOutputView = js("exitCheckWithOutputView", c.exitCheckWithOutputView())
    def getWorkerTaskListView = js("getWorkerTaskListView", c.getWorkerTaskListView())
    def searchView = js("searchView", c.searchView())
    def getDetailsView = js("getDetailsView", c.getDetailsView())
    def getInitDocumentSchemaView = js("getInitDocumentSchemaView", c.getInitDocumentSchemaView())
    def getLevel1TaskListView = js("getLevel1TaskListView", c.getLevel1TaskListView())
    def getDocumentSchemaView = js("getDocumentSchemaView", c.getDocumentSchemaView())
    def getNetInitDocumentSchemaMapView = js("getNetInitDocumentSchemaMapView", c.getNetInitDocumentSchemaMapView())
  }
}
