// Written by hand in the shape of Play's generated reverse routers, which routes.java creates.
import play.api.mvc.Call
import solridor.ReverseRoutes.{call, Javascript}

package solridor.reader.task {

  // Calls for the task reader routes
  class ReverseTaskWebReaderCode {
    /**
     * Each method returns the Call that call builds from a verb and a path; the method names
     * mirror the actions of solridor.reader.task.TaskWebReaderCode, whose full name the Javascript
     * class below passes on.
     */
    def getFlowTaskSummaryView(): Call = call("GET", "task/get-flow-task-summary")
    def exitCheckWithOutputView(): Call = call("GET", "task/exit-check-with-output")
    def exitCheckView(): Call = call("GET", "task/exit-check")
    def getTaskOutputSchemaView(): Call = call("GET", "task/get-task-output-schema")
    def getWorkableTaskSummaryView(): Call = call("GET", "task/get-workable-task-summary")
    def getTaskNameListView(): Call = call("GET", "task/get-task-name-list")
    def searchView(): Call = call("GET", "task/search")
    def getMiTaskSummaryView(): Call = call("GET", "task/get-mi-task-summary")
    /**
     * Unlike the other reader paths, this one sits under api/task/ rather than task/.
     */
    def getSimpleTaskSummaryView(): Call = call("GET", "api/task/get-simple-task-summary")
  }
}

package solridor.reader.task.javascript {

  // Javascript routes for the task reader routes
  class ReverseTaskWebReaderCode extends Javascript("solridor.reader.task.TaskWebReaderCode") {
    /**
     * Every wrapper below takes its Call from this one instance, so each verb and path is written
     * only once, in the class above.
     */
    private val c = new solridor.reader.task.ReverseTaskWebReaderCode
    /**
     * js takes the action's name and its Call from c, and each wrapper here passes its own method
     * name.
     */
    def getFlowTaskSummaryView = js("getFlowTaskSummaryView", c.getFlowTaskSummaryView())
    def exitCheckWithOutputView = js("exitCheckWithOutputView", c.exitCheckWithOutputView())
    def exitCheckView = js("exitCheckView", c.exitCheckView())
    def getTaskOutputSchemaView = js("getTaskOutputSchemaView", c.getTaskOutputSchemaView())
    def getWorkableTaskSummaryView = js("getWorkableTaskSummaryView", c.getWorkableTaskSummaryView())
    def getTaskNameListView = js("getTaskNameListView", c.getTaskNameListView())
    def searchView = js("searchView", c.searchView())
    def getMiTaskSummaryView = js("getMiTaskSummaryView", c.getMiTaskSummaryView())
    def getSimpleTaskSummaryView = js("getSimpleTaskSummaryView", c.getSimpleTaskSummaryView())
  }
}
