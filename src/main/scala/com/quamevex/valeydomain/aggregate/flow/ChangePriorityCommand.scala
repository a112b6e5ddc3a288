/*
 * Changes a running flow's priority. Require lets the command through only while flow.isActive
 * holds for the flow id, and prod lets FlowAggregateCode.changePriority build the events. It
 * raises one FlowPriorityChanged from the stored priority to the new one, plus one
 * TaskPriorityChangeRequested per task that flow.activeTasks returns. Output is empty and Verify
 * checks nothing.
 */
package com.quamevex.valeydomain.aggregate.flow

import com.iteration3.Smile._
import com.iteration3.smile.{ObjectId, ObjectIdWrites}
import com.iteration3.smile.common.ConstraintsChecker._
import com.iteration3.smile.domain.command._
import com.iteration3.smile.stream.Tagging
import com.quamevex.valeystream.stream._
import play.api.libs.json._

object ChangePriorityCommand extends Command[ChangePriorityCommandTypes] {
  type DomainRef = com.quamevex.valeydomain.aggregate.flow.DomainRef

  val fqName = "ValeyDomain::Flow.changePriority"
  lazy val streamHandler = Some(instanceOfWithNamedAnnotated[DomainStreamHandler]("com.quamevex.valeystream.stream.ValeyStreamEvent"))

  /**
   * priority is any Int; no range is checked here.
   */
  case class Input(flowId: ObjectId, priority: Int) extends CommandInput {
    def toJson = Json.toJson(this)(Input.jsonWrites).asInstanceOf[JsObject]
  }
  object Input {
    implicit val jsonWrites: Writes[Input] = new Writes[Input] {
      def writes(me: Input) = Json.obj("flowId" -> me.flowId, "priority" -> me.priority)
    }
  }

  case class Output() extends CommandOutput {
    def toJson = Json.obj()
  }

  case class Require(input: Input, domainRef: DomainRef) extends CommandRequire {
    def forceCompute(): Unit = {}
    def go(): Map[String, String] = {
      import domainRef._
      // The message for this check is kept under the same key, flowActive, in the second map.
      checkConstraints(Map("flowActive" -> flow.isActive(input.flowId)), Map("flowActive" -> "failed:flowActive"))
    }
  }

  class Pre(require: Require) extends CommandPre

  class Verify(input: Input, domainRef: DomainRef, pre: Pre, output: Output, eventRaised: EventRaised) extends CommandVerify {
    def go(): Map[String, String] = checkConstraints(Map[String, Boolean](), Map[String, String]())
  }

  /**
   * Worked case: a flow at priority 3 with two active tasks, moved to 5, gives one
   * FlowPriorityChanged from 3 to 5 and two task requests, each with that task's own old priority
   * and 5. eventList holds the flow event and the whole request list as two elements, the list
   * empty when no task is active.
   */
  class EventRaised(val changed: FlowPriorityChanged, val requested: List[TaskPriorityChangeRequested])(val tagging: Tagging = new Tagging) extends CommandEventRaised {
    val eventList = List(changed, requested)
  }
  object EventRaised {
    def apply(changed: FlowPriorityChanged, requested: List[TaskPriorityChangeRequested])(implicit tag: Tagging = new Tagging) = new EventRaised(changed, requested)(tag)
  }

  def prod(input: Input, pre: Pre, domainRef: DomainRef): (EventRaised, Output) = new FlowAggregateCode(domainRef).changePriority(input, pre) -> Output()
  def createDomainRef: DomainRef = grab[DomainRef]
  def createRequire(input: Input, domainRef: DomainRef) = Require(input, domainRef)
  def createPre(require: Require) = new Pre(require)
  def createVerify(input: Input, domainRef: DomainRef, pre: Pre, output: Output, eventRaised: EventRaised) = new Verify(input, domainRef, pre, output, eventRaised)
}

trait ChangePriorityCommandTypes extends CommandTypes {
  type Input = ChangePriorityCommand.Input
  type Output = ChangePriorityCommand.Output
  type EventRaised = ChangePriorityCommand.EventRaised
  type DomainRef = com.quamevex.valeydomain.aggregate.flow.DomainRef
  type Require = ChangePriorityCommand.Require
  type Pre = ChangePriorityCommand.Pre
  type Verify = ChangePriorityCommand.Verify
}
