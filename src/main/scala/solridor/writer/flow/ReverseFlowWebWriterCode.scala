// Written by hand in the shape of Play's generated reverse routers, which routes.java creates.
import play.api.mvc.Call
import solridor.ReverseRoutes.{call, Javascript}

package solridor.writer.flow {

  // Calls for the flow writer routes
  class ReverseFlowWebWriterCode {
    /**
     * Each method returns the POST Call for a flow writer route, whose path is flow/ followed by
     * the action's name, hyphenated and without its Action suffix.
     */
    def changePriorityAction(): Call = call("POST", "flow/change-priority")
    def addCommentAction(): Call = call("POST", "flow/add-comment")
    def createAction(): Call = call("POST", "flow/create")
    def forceCompleteAction(): Call = call("POST", "flow/force-complete")
    def recheckAction(): Call = call("POST", "flow/recheck")
    /**
     * A separate path from flow/recreate, though both actions in FlowWebWriterCode read a
     * RecreateCommand.Input and call recreateNow.
     */
    def realRecreateAction(): Call = call("POST", "flow/real-recreate")
    def canCreateDocumentAction(): Call = call("POST", "flow/can-create-document")
    def recreateAction(): Call = call("POST", "flow/recreate")
    def cancelIfPossibleAction(): Call = call("POST", "flow/cancel-if-possible")
    def rescueAction(): Call = call("POST", "flow/rescue")
    def fireConnectorIfPossibleAction(): Call = call("POST", "flow/fire-connector-if-possible")
    /**
     * This route reads a RequestToCancelCommand.Input and calls requestToCancel, not the
     * cancelIfPossible of the route above.
     */
    def cancelAction(): Call = call("POST", "flow/cancel")
  }
}

package solridor.writer.flow.javascript {

  // Javascript routes for the flow writer routes
  class ReverseFlowWebWriterCode extends Javascript("solridor.writer.flow.FlowWebWriterCode") {
    /**
     * Every wrapper below takes its Call from this instance, so verb and path stay defined in one
     * place.
     */
    private val c = new solridor.writer.flow.ReverseFlowWebWriterCode
    /**
     * js receives the action's name and its Call; the Javascript base is given FlowWebWriterCode's
     * full name.
     */
    def changePriorityAction = js("changePriorityAction", c.changePriorityAction())
    def addCommentAction = js("addCommentAction", c.addCommentAction())
    def createAction = js("createAction", c.createAction())
    def forceCompleteAction = js("forceCompleteAction", c.forceCompleteAction())
    def recheckAction = js("recheckAction", c.recheckAction())
    def realRecreateAction = js("realRecreateAction", c.realRecreateAction())
    def canCreateDocumentAction = js("canCreateDocumentAction", c.canCreateDocumentAction())
    def recreateAction = js("recreateAction", c.recreateAction())
    def cancelIfPossibleAction = js("cancelIfPossibleAction", c.cancelIfPossibleAction())
    def rescueAction = js("rescueAction", c.rescueAction())
    def fireConnectorIfPossibleAction = js("fireConnectorIfPossibleAction", c.fireConnectorIfPossibleAction())
    def cancelAction = js("cancelAction", c.cancelAction())
  }
}
