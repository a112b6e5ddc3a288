/*
 * For each of twelve no-argument actions of the flow writer controller, a method builds a
 * HandlerRef that pairs the action call with a HandlerDef describing that action. The HandlerDef
 * holds the controller class name, the method name, an empty parameter type list, the POST verb,
 * an empty comment and a path made by appending a fixed relative path to Routes.prefix. The class
 * keeps no state, so its methods can be called in any order, and each call builds new objects.
 * Every HandlerDef takes the class loader that loaded this class.
 */
import play.api.mvc.HandlerRef
import play.core.Router.HandlerDef

import solridor.Routes

package solridor.writer.flow.ref {

  // Handler references for the POST routes of the flow writer controller
  class ReverseFlowWebWriterCode {

    /**
     * The path is Routes.prefix followed by "flow/change-priority", so a prefix of "/" gives
     * "/flow/change-priority"; the prefix is read again on every call.
     */
    def changePriorityAction(): play.api.mvc.HandlerRef[_] = {
      new HandlerRef(
        solridor.writer.flow.FlowWebWriterCode.changePriorityAction(),
        HandlerDef(this.getClass.getClassLoader, "", "solridor.writer.flow.FlowWebWriterCode", "changePriorityAction", Seq(), "POST", """""", Routes.prefix + """flow/change-priority""")
      )
    }
  
    /**
     * The controller and method are named by plain strings, so renaming addCommentAction in the
     * controller does not change the name recorded here.
     */
    def addCommentAction(): play.api.mvc.HandlerRef[_] = {
      new HandlerRef(
        solridor.writer.flow.FlowWebWriterCode.addCommentAction(),
        HandlerDef(this.getClass.getClassLoader, "", "solridor.writer.flow.FlowWebWriterCode", "addCommentAction", Seq(), "POST", """""", Routes.prefix + """flow/add-comment""")
      )
    }
  
    /**
     * Seq() records that createAction takes no parameters, which matches the empty argument list
     * in the call just above it.
     */
    def createAction(): play.api.mvc.HandlerRef[_] = {
      new HandlerRef(
        solridor.writer.flow.FlowWebWriterCode.createAction(),
        HandlerDef(this.getClass.getClassLoader, "", "solridor.writer.flow.FlowWebWriterCode", "createAction", Seq(), "POST", """""", Routes.prefix + """flow/create""")
      )
    }
  
    /**
     * The method name string, the called method and the path segment all spell the same action,
     * here in camel case and kebab case.
     */
    def forceCompleteAction(): play.api.mvc.HandlerRef[_] = {
      new HandlerRef(
        solridor.writer.flow.FlowWebWriterCode.forceCompleteAction(),
        HandlerDef(this.getClass.getClassLoader, "", "solridor.writer.flow.FlowWebWriterCode", "forceCompleteAction", Seq(), "POST", """""", Routes.prefix + """flow/force-complete""")
      )
    }
  
    def recheckAction(): play.api.mvc.HandlerRef[_] = {
      new HandlerRef(
        solridor.writer.flow.FlowWebWriterCode.recheckAction(),
        HandlerDef(this.getClass.getClassLoader, "", "solridor.writer.flow.FlowWebWriterCode", "recheckAction", Seq(), "POST", """""", Routes.prefix + """flow/recheck""")
      )
    }
  
    /**
     * realRecreateAction and recreateAction are separate handlers with separate paths,
     * "flow/real-recreate" and "flow/recreate".
     */
    def realRecreateAction(): play.api.mvc.HandlerRef[_] = {
      new HandlerRef(
        solridor.writer.flow.FlowWebWriterCode.realRecreateAction(),
        HandlerDef(this.getClass.getClassLoader, "", "solridor.writer.flow.FlowWebWriterCode", "realRecreateAction", Seq(), "POST", """""", Routes.prefix + """flow/real-recreate""")
      )
    }
  
    def canCreateDocumentAction(): play.api.mvc.HandlerRef[_] = {
      new HandlerRef(
        solridor.writer.flow.FlowWebWriterCode.canCreateDocumentAction(),
        HandlerDef(this.getClass.getClassLoader, "", "solridor.writer.flow.FlowWebWriterCode", "canCreateDocumentAction", Seq(), "POST", """""", Routes.prefix + """flow/can-create-document""")
      )
    }
  
    def recreateAction(): play.api.mvc.HandlerRef[_] = {
      new HandlerRef(
        solridor.writer.flow.FlowWebWriterCode.recreateAction(),
        HandlerDef(this.getClass.getClassLoader, "", "solridor.writer.flow.FlowWebWriterCode", "recreateAction", Seq(), "POST", """""", Routes.prefix + """flow/recreate""")
      )
    }
  
    /**
     * cancelIfPossibleAction is a different handler from cancelAction at the end of the class, and
     * each has its own path.
     */
    def cancelIfPossibleAction(): play.api.mvc.HandlerRef[_] = {
      new HandlerRef(
        solridor.writer.flow.FlowWebWriterCode.cancelIfPossibleAction(),
        HandlerDef(this.getClass.getClassLoader, "", "solridor.writer.flow.FlowWebWriterCode", "cancelIfPossibleAction", Seq(), "POST", """""", Routes.prefix + """flow/cancel-if-possible""")
      )
    }
  
    def rescueAction(): play.api.mvc.HandlerRef[_] = {
      new HandlerRef(
        solridor.writer.flow.FlowWebWriterCode.rescueAction(),
        HandlerDef(this.getClass.getClassLoader, "", "solridor.writer.flow.FlowWebWriterCode", "rescueAction", Seq(), "POST", """""", Routes.prefix + """flow/rescue""")
      )
    }
  
    def fireConnectorIfPossibleAction(): play.api.mvc.HandlerRef[_] = {
      new HandlerRef(
        solridor.writer.flow.FlowWebWriterCode.fireConnectorIfPossibleAction(),
        HandlerDef(this.getClass.getClassLoader, "", "solridor.writer.flow.FlowWebWriterCode", "fireConnectorIfPossibleAction", Seq(), "POST", """""", Routes.prefix + """flow/fire-connector-if-possible""")
      )
    }
  
    /**
     * This last reference maps cancelAction to "flow/cancel" under the same prefix.
     */
    def cancelAction(): play.api.mvc.HandlerRef[_] = {
      new HandlerRef(
        solridor.writer.flow.FlowWebWriterCode.cancelAction(),
        HandlerDef(this.getClass.getClassLoader, "", "solridor.writer.flow.FlowWebWriterCode", "cancelAction", Seq(), "POST", """""", Routes.prefix + """flow/cancel""")
      )
    }
  
  }

}
