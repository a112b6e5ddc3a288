// Written by hand in the shape of Play's generated reverse routers, which routes.java creates.
import play.api.mvc.Call
import solridor.ReverseRoutes.{call, Javascript}

package solridor.writer.task {

  // Calls for the task writer routes
  class ReverseTaskWebWriterCode {
    /**
     * Each method returns the POST Call for a task writer route, whose path is task/ followed by
     * the action's name, hyphenated and without its Action suffix.
     */
    def completeAction(): Call = call("POST", "task/complete")
    def changePriorityAction(): Call = call("POST", "task/change-priority")
    /**
     * For an AUTO task, this route's command reaches the task's actor as a queued
     * AddCommentCommand message with an ack, not as the plain input.
     */
    def addCommentAction(): Call = call("POST", "task/add-comment")
    /**
     * Reads the same body as task/complete but is never sent to an actor; it runs
     * completeIfPossible on the aggregate directly.
     */
    def completeIfPossibleAction(): Call = call("POST", "task/complete-if-possible")
    /**
     * Unlike save-and-complete, save sends the plain input even to an AUTO task's actor.
     */
    def saveAction(): Call = call("POST", "task/save")
    def forceCompleteAction(): Call = call("POST", "task/force-complete")
    def startAction(): Call = call("POST", "task/start")
    def saveAndCompleteAction(): Call = call("POST", "task/save-and-complete")
    def recheckAction(): Call = call("POST", "task/recheck")
    def assignAction(): Call = call("POST", "task/assign")
    def resumeAction(): Call = call("POST", "task/resume")
    def reassignAction(): Call = call("POST", "task/reassign")
    def suspendAction(): Call = call("POST", "task/suspend")
    def proceedAction(): Call = call("POST", "task/proceed")
    def cancelIfPossibleAction(): Call = call("POST", "task/cancel-if-possible")
    def rescueAction(): Call = call("POST", "task/rescue")
    /**
     * The only task route whose body has no taskId: it names the flow, task and user, and is asked
     * of the flow's scheduler.
     */
    def pullAction(): Call = call("POST", "task/pull")
    def deallocateAction(): Call = call("POST", "task/deallocate")
    def retryAction(): Call = call("POST", "task/retry")
    def cancelAction(): Call = call("POST", "task/cancel")
  }
}

package solridor.writer.task.javascript {

  // Javascript routes for the task writer routes
  class ReverseTaskWebWriterCode extends Javascript("solridor.writer.task.TaskWebWriterCode") {
    /**
     * Shared by every wrapper below, each of which only adds the action's name through js.
     */
    private val c = new solridor.writer.task.ReverseTaskWebWriterCode
    /**
     * The Javascript base is given TaskWebWriterCode's full name, and js pairs it with each action
     * name and Call.
     */
    def completeAction = js("completeAction", c.completeAction())
    def changePriorityAction = js("changePriorityAction", c.changePriorityAction())
    def addCommentAction = js("addCommentAction", c.addCommentAction())
    def completeIfPossibleAction = js("completeIfPossibleAction", c.completeIfPossibleAction())
    def saveAction = js("saveAction", c.saveAction())
    def forceCompleteAction = js("forceCompleteAction", c.forceCompleteAction())
    def startAction = js("startAction", c.startAction())
    def saveAndCompleteAction = js("saveAndCompleteAction", c.saveAndCompleteAction())
    def recheckAction = js("recheckAction", c.recheckAction())
    def assignAction = js("assignAction", c.assignAction())
    def resumeAction = js("resumeAction", c.resumeAction())
    def reassignAction = js("reassignAction", c.reassignAction())
    def suspendAction = js("suspendAction", c.suspendAction())
    def proceedAction = js("proceedAction", c.proceedAction())
    def cancelIfPossibleAction = js("cancelIfPossibleAction", c.cancelIfPossibleAction())
    def rescueAction = js("rescueAction", c.rescueAction())
    def pullAction = js("pullAction", c.pullAction())
    def deallocateAction = js("deallocateAction", c.deallocateAction())
    def retryAction = js("retryAction", c.retryAction())
    def cancelAction = js("cancelAction", c.cancelAction())
  }
}
