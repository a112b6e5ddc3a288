/*
 * Builds references to the task-writing web actions, one method per action. Each pairs the action
 * value returned by TaskWebWriterCode with a HandlerDef that describes how the action is routed.
 * Every method takes no arguments, declares POST with an empty parameter list, and forms its path
 * by appending a fixed "task/..." segment to the prefix imported from solridor.Routes. The methods
 * share no state and can be called in any order, and each call builds a new HandlerRef.
 */
package solridor.writer.task.ref

import play.core.Router.HandlerDef
import solridor.Routes.{prefix => _prefix}
import solridor.writer.task.TaskWebWriterCode

/**
 * The class has no fields, so any number of instances may be created. Its twenty methods differ
 * only in the action they call, the method-name string and the path segment.
 */
class ReverseTaskWebWriterCode {

  /**
   * The HandlerDef arguments are, in order: this class's class loader, an empty package string,
   * the controller's fully qualified name, the method name, no parameter types, the verb, an empty
   * comment and the path. With a prefix of "/", the path is "/task/complete". The action itself
   * comes from the first argument, and the strings only describe it, so renaming the controller
   * method means editing both.
   */
  def completeAction(): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
    TaskWebWriterCode.completeAction(), HandlerDef(this.getClass.getClassLoader, "", "solridor.writer.task.TaskWebWriterCode", "completeAction", Seq(), "POST", """""", _prefix + """task/complete""")
  )
                    

  /**
   * Multi-word method names map to hyphenated path segments. Here changePriorityAction is
   * described by the path "task/change-priority", while the name string keeps the camel-case form.
   */
  def changePriorityAction(): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
    TaskWebWriterCode.changePriorityAction(), HandlerDef(this.getClass.getClassLoader, "", "solridor.writer.task.TaskWebWriterCode", "changePriorityAction", Seq(), "POST", """""", _prefix + """task/change-priority""")
  )
                    

  def addCommentAction(): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
    TaskWebWriterCode.addCommentAction(), HandlerDef(this.getClass.getClassLoader, "", "solridor.writer.task.TaskWebWriterCode", "addCommentAction", Seq(), "POST", """""", _prefix + """task/add-comment""")
  )
                    

  /**
   * As in every method here, the prefix and the segment are joined with no separator added, so any
   * slash between them must come from the prefix. For example, a prefix of "/app/" gives
   * "/app/task/complete-if-possible".
   */
  def completeIfPossibleAction(): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
    TaskWebWriterCode.completeIfPossibleAction(), HandlerDef(this.getClass.getClassLoader, "", "solridor.writer.task.TaskWebWriterCode", "completeIfPossibleAction", Seq(), "POST", """""", _prefix + """task/complete-if-possible""")
  )
                    

  def saveAction(): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
    TaskWebWriterCode.saveAction(), HandlerDef(this.getClass.getClassLoader, "", "solridor.writer.task.TaskWebWriterCode", "saveAction", Seq(), "POST", """""", _prefix + """task/save""")
  )
                    

  def forceCompleteAction(): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
    TaskWebWriterCode.forceCompleteAction(), HandlerDef(this.getClass.getClassLoader, "", "solridor.writer.task.TaskWebWriterCode", "forceCompleteAction", Seq(), "POST", """""", _prefix + """task/force-complete""")
  )
                    

  def startAction(): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
    TaskWebWriterCode.startAction(), HandlerDef(this.getClass.getClassLoader, "", "solridor.writer.task.TaskWebWriterCode", "startAction", Seq(), "POST", """""", _prefix + """task/start""")
  )
                    

  /**
   * This ref calls only TaskWebWriterCode.saveAndCompleteAction(). It builds no refs for
   * saveAction or completeAction, which have their own methods and paths.
   */
  def saveAndCompleteAction(): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
    TaskWebWriterCode.saveAndCompleteAction(), HandlerDef(this.getClass.getClassLoader, "", "solridor.writer.task.TaskWebWriterCode", "saveAndCompleteAction", Seq(), "POST", """""", _prefix + """task/save-and-complete""")
  )
                    

  def recheckAction(): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
    TaskWebWriterCode.recheckAction(), HandlerDef(this.getClass.getClassLoader, "", "solridor.writer.task.TaskWebWriterCode", "recheckAction", Seq(), "POST", """""", _prefix + """task/recheck""")
  )
                    

  def assignAction(): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
    TaskWebWriterCode.assignAction(), HandlerDef(this.getClass.getClassLoader, "", "solridor.writer.task.TaskWebWriterCode", "assignAction", Seq(), "POST", """""", _prefix + """task/assign""")
  )
                    

  def resumeAction(): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
    TaskWebWriterCode.resumeAction(), HandlerDef(this.getClass.getClassLoader, "", "solridor.writer.task.TaskWebWriterCode", "resumeAction", Seq(), "POST", """""", _prefix + """task/resume""")
  )
                    

  def reassignAction(): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
    TaskWebWriterCode.reassignAction(), HandlerDef(this.getClass.getClassLoader, "", "solridor.writer.task.TaskWebWriterCode", "reassignAction", Seq(), "POST", """""", _prefix + """task/reassign""")
  )
                    

  def suspendAction(): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
    TaskWebWriterCode.suspendAction(), HandlerDef(this.getClass.getClassLoader, "", "solridor.writer.task.TaskWebWriterCode", "suspendAction", Seq(), "POST", """""", _prefix + """task/suspend""")
  )
                    

  def proceedAction(): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
    TaskWebWriterCode.proceedAction(), HandlerDef(this.getClass.getClassLoader, "", "solridor.writer.task.TaskWebWriterCode", "proceedAction", Seq(), "POST", """""", _prefix + """task/proceed""")
  )
                    

  /**
   * cancelIfPossibleAction and cancelAction are separate entries, each with its own handler call,
   * name string and path. They share the "task/cancel" start but differ in their full segment.
   */
  def cancelIfPossibleAction(): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
    TaskWebWriterCode.cancelIfPossibleAction(), HandlerDef(this.getClass.getClassLoader, "", "solridor.writer.task.TaskWebWriterCode", "cancelIfPossibleAction", Seq(), "POST", """""", _prefix + """task/cancel-if-possible""")
  )
                    

  def rescueAction(): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
    TaskWebWriterCode.rescueAction(), HandlerDef(this.getClass.getClassLoader, "", "solridor.writer.task.TaskWebWriterCode", "rescueAction", Seq(), "POST", """""", _prefix + """task/rescue""")
  )
                    

  def pullAction(): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
    TaskWebWriterCode.pullAction(), HandlerDef(this.getClass.getClassLoader, "", "solridor.writer.task.TaskWebWriterCode", "pullAction", Seq(), "POST", """""", _prefix + """task/pull""")
  )
                    

  def deallocateAction(): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
    TaskWebWriterCode.deallocateAction(), HandlerDef(this.getClass.getClassLoader, "", "solridor.writer.task.TaskWebWriterCode", "deallocateAction", Seq(), "POST", """""", _prefix + """task/deallocate""")
  )
                    

  def retryAction(): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
    TaskWebWriterCode.retryAction(), HandlerDef(this.getClass.getClassLoader, "", "solridor.writer.task.TaskWebWriterCode", "retryAction", Seq(), "POST", """""", _prefix + """task/retry""")
  )
                    

  /**
   * This is the last entry. Any new method of the same shape needs its action call, name string
   * and path segment kept in agreement, as each method here does.
   */
  def cancelAction(): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
    TaskWebWriterCode.cancelAction(), HandlerDef(this.getClass.getClassLoader, "", "solridor.writer.task.TaskWebWriterCode", "cancelAction", Seq(), "POST", """""", _prefix + """task/cancel""")
  )
                    

}
