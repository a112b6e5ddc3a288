/*
 * Exposes each flow reader action as a handler reference, pairing the result of calling the
 * matching FlowWebReaderCode method with a HandlerDef that records that class, the method name,
 * the GET verb and the path. Every method here takes no arguments and passes an empty
 * parameter-type list, and every path is the routes prefix followed by a segment under flow/.
 * Nothing is cached, so each call builds a fresh HandlerRef.
 */
import play.core.Router.HandlerDef

package solridor.reader.flow.ref {

  // Handler references for the flow reader routes
  class ReverseFlowWebReaderCode {

  
    /**
     * The relative path is appended to solridor.Routes.prefix with no separator added, so with a
     * prefix of "/" this route resolves to "/flow/all-flow-state-count".
     */
    def allFlowStateCountView(): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
      solridor.reader.flow.FlowWebReaderCode.allFlowStateCountView(), HandlerDef(this.getClass.getClassLoader, "", "solridor.reader.flow.FlowWebReaderCode", "allFlowStateCountView", Seq(), "GET", """""", solridor.Routes.prefix + """flow/all-flow-state-count""")
    )
  
    def getFlowNameListView(): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
      solridor.reader.flow.FlowWebReaderCode.getFlowNameListView(), HandlerDef(this.getClass.getClassLoader, "", "solridor.reader.flow.FlowWebReaderCode", "getFlowNameListView", Seq(), "GET", """""", solridor.Routes.prefix + """flow/get-flow-name-list""")
    )
  
    /**
     * Shares its method name with the task reader's exit check; the controller class string and
     * the flow/ path in the HandlerDef keep the two apart.
     */
    def exitCheckWithOutputView(): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
      solridor.reader.flow.FlowWebReaderCode.exitCheckWithOutputView(), HandlerDef(this.getClass.getClassLoader, "", "solridor.reader.flow.FlowWebReaderCode", "exitCheckWithOutputView", Seq(), "GET", """""", solridor.Routes.prefix + """flow/exit-check-with-output""")
    )
  
    def getWorkerTaskListView(): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
      solridor.reader.flow.FlowWebReaderCode.getWorkerTaskListView(), HandlerDef(this.getClass.getClassLoader, "", "solridor.reader.flow.FlowWebReaderCode", "getWorkerTaskListView", Seq(), "GET", """""", solridor.Routes.prefix + """flow/get-worker-task-list""")
    )
  
    /**
     * The method name in the HandlerDef is a plain string kept beside the call it describes, so
     * renaming the FlowWebReaderCode method means editing both the call and this string.
     */
    def searchView(): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
      solridor.reader.flow.FlowWebReaderCode.searchView(), HandlerDef(this.getClass.getClassLoader, "", "solridor.reader.flow.FlowWebReaderCode", "searchView", Seq(), "GET", """""", solridor.Routes.prefix + """flow/search""")
    )
  
    def getDetailsView(): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
      solridor.reader.flow.FlowWebReaderCode.getDetailsView(), HandlerDef(this.getClass.getClassLoader, "", "solridor.reader.flow.FlowWebReaderCode", "getDetailsView", Seq(), "GET", """""", solridor.Routes.prefix + """flow/get-details""")
    )
  
    def getInitDocumentSchemaView(): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
      solridor.reader.flow.FlowWebReaderCode.getInitDocumentSchemaView(), HandlerDef(this.getClass.getClassLoader, "", "solridor.reader.flow.FlowWebReaderCode", "getInitDocumentSchemaView", Seq(), "GET", """""", solridor.Routes.prefix + """flow/get-init-document-schema""")
    )
  
    /**
     * The path spells the level as "level-1" with hyphens while the method name uses Level1, so
     * the two cannot be derived from each other.
     */
    def getLevel1TaskListView(): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
      solridor.reader.flow.FlowWebReaderCode.getLevel1TaskListView(), HandlerDef(this.getClass.getClassLoader, "", "solridor.reader.flow.FlowWebReaderCode", "getLevel1TaskListView", Seq(), "GET", """""", solridor.Routes.prefix + """flow/get-level-1-task-list""")
    )
  
    def getDocumentSchemaView(): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
      solridor.reader.flow.FlowWebReaderCode.getDocumentSchemaView(), HandlerDef(this.getClass.getClassLoader, "", "solridor.reader.flow.FlowWebReaderCode", "getDocumentSchemaView", Seq(), "GET", """""", solridor.Routes.prefix + """flow/get-document-schema""")
    )
  
  }

}
