/*
 * Exposes each task reader action as a handler reference, pairing the result of calling the
 * matching TaskWebReaderCode method with a HandlerDef that names that class, the method, the GET
 * verb and a path under task/. None of the methods take arguments, so each HandlerDef lists no
 * parameter types, and each call builds a new HandlerRef.
 */
import play.core.Router.HandlerDef

package solridor.reader.task.ref {

  // Handler references for the task reader routes
  class ReverseTaskWebReaderCode {

  
    def getFlowTaskSummaryView(): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
      solridor.reader.task.TaskWebReaderCode.getFlowTaskSummaryView(), HandlerDef(this.getClass.getClassLoader, "", "solridor.reader.task.TaskWebReaderCode", "getFlowTaskSummaryView", Seq(), "GET", """""", solridor.Routes.prefix + """task/get-flow-task-summary""")
    )
  
    /**
     * Same method name as the flow reader's exit check, told apart only by the TaskWebReaderCode
     * class string and the task/ path.
     */
    def exitCheckWithOutputView(): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
      solridor.reader.task.TaskWebReaderCode.exitCheckWithOutputView(), HandlerDef(this.getClass.getClassLoader, "", "solridor.reader.task.TaskWebReaderCode", "exitCheckWithOutputView", Seq(), "GET", """""", solridor.Routes.prefix + """task/exit-check-with-output""")
    )
  
    /**
     * Routes to task/exit-check, a sibling of the with-output variant above; the two differ only
     * in the action invoked and the path suffix.
     */
    def exitCheckView(): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
      solridor.reader.task.TaskWebReaderCode.exitCheckView(), HandlerDef(this.getClass.getClassLoader, "", "solridor.reader.task.TaskWebReaderCode", "exitCheckView", Seq(), "GET", """""", solridor.Routes.prefix + """task/exit-check""")
    )
  
    def getTaskOutputSchemaView(): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
      solridor.reader.task.TaskWebReaderCode.getTaskOutputSchemaView(), HandlerDef(this.getClass.getClassLoader, "", "solridor.reader.task.TaskWebReaderCode", "getTaskOutputSchemaView", Seq(), "GET", """""", solridor.Routes.prefix + """task/get-task-output-schema""")
    )
  
    def getWorkableTaskSummaryView(): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
      solridor.reader.task.TaskWebReaderCode.getWorkableTaskSummaryView(), HandlerDef(this.getClass.getClassLoader, "", "solridor.reader.task.TaskWebReaderCode", "getWorkableTaskSummaryView", Seq(), "GET", """""", solridor.Routes.prefix + """task/get-workable-task-summary""")
    )
  
    def getTaskNameListView(): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
      solridor.reader.task.TaskWebReaderCode.getTaskNameListView(), HandlerDef(this.getClass.getClassLoader, "", "solridor.reader.task.TaskWebReaderCode", "getTaskNameListView", Seq(), "GET", """""", solridor.Routes.prefix + """task/get-task-name-list""")
    )
  
    /**
     * With a routes prefix of "/", the joined path here is "/task/search", the same shape the flow
     * reader uses for its own search.
     */
    def searchView(): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
      solridor.reader.task.TaskWebReaderCode.searchView(), HandlerDef(this.getClass.getClassLoader, "", "solridor.reader.task.TaskWebReaderCode", "searchView", Seq(), "GET", """""", solridor.Routes.prefix + """task/search""")
    )
  
    /**
     * Like the other task routes it is GET-only and takes no arguments, so adding a parameter
     * would mean changing both the call and the empty Seq of parameter types.
     */
    def getMiTaskSummaryView(): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
      solridor.reader.task.TaskWebReaderCode.getMiTaskSummaryView(), HandlerDef(this.getClass.getClassLoader, "", "solridor.reader.task.TaskWebReaderCode", "getMiTaskSummaryView", Seq(), "GET", """""", solridor.Routes.prefix + """task/get-mi-task-summary""")
    )
  
  }

}
