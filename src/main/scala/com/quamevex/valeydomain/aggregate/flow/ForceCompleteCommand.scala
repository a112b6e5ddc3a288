/*
 * Force-completes an active flow. Require admits the command only while flow.isActive holds, and
 * prod lets FlowAggregateCode.forceComplete raise a ChildFlowEnded for the flow and one
 * TaskForceCompleted per active task whose parentTaskEntry_oid is null. Each carries the document
 * {} and the optional whoDidIt. Output is empty and Verify checks nothing.
 */
package com.quamevex.valeydomain.aggregate.flow

import com.iteration3.Smile._
import com.iteration3.smile.{ObjectId, ObjectIdWrites}
import com.iteration3.smile.common.ConstraintsChecker._
import com.iteration3.smile.domain.command._
import com.iteration3.smile.stream.Tagging
import com.quamevex.valeystream.stream._
import play.api.libs.json._

object ForceCompleteCommand extends Command[ForceCompleteCommandTypes] {
  type DomainRef = com.quamevex.valeydomain.aggregate.flow.DomainRef

  val fqName = "ValeyDomain::Flow.forceComplete"
  lazy val streamHandler = Some(instanceOfWithNamedAnnotated[DomainStreamHandler]("com.quamevex.valeystream.stream.ValeyStreamEvent"))

  /**
   * whoDidIt defaults to None and goes into each TaskForceCompleted.
   */
  case class Input(flowId: ObjectId, whoDidIt: Option[String] = None) extends CommandInput {
    def toJson = Json.toJson(this)(Input.jsonWrites).asInstanceOf[JsObject]
  }
  object Input {
    implicit val jsonWrites: Writes[Input] = new Writes[Input] {
      def writes(me: Input) = Json.obj("flowId" -> me.flowId, "whoDidIt" -> me.whoDidIt)
    }
  }

  case class Output() extends CommandOutput {
    def toJson = Json.obj()
  }

  case class Require(input: Input, domainRef: DomainRef) extends CommandRequire {
    def forceCompute(): Unit = {}
    def go(): Map[String, String] = {
      import domainRef._
      // The message for the single check sits under the same key, flowActive, in the second map.
      checkConstraints(Map("flowActive" -> flow.isActive(input.flowId)), Map("flowActive" -> "failed:flowActive"))
    }
  }

  class Pre(require: Require) extends CommandPre

  class Verify(input: Input, domainRef: DomainRef, pre: Pre, output: Output, eventRaised: EventRaised) extends CommandVerify {
    def go(): Map[String, String] = checkConstraints(Map[String, Boolean](), Map[String, String]())
  }

  class EventRaised(val ended: ChildFlowEnded, val forceCompleted: List[TaskForceCompleted])(val tagging: Tagging = new Tagging) extends CommandEventRaised {
    /**
     * Worked case: an active flow with three active tasks, one of them with a parent task entry,
     * gives ChildFlowEnded and a list of two TaskForceCompleted; eventList holds these as two
     * elements, the flow event first.
     */
    val eventList = List(ended, forceCompleted)
  }
  object EventRaised {
    /**
     * Without an implicit Tagging in scope, each EventRaised gets a new one.
     */
    def apply(ended: ChildFlowEnded, forceCompleted: List[TaskForceCompleted])(implicit tag: Tagging = new Tagging) = new EventRaised(ended, forceCompleted)(tag)
  }

  def prod(input: Input, pre: Pre, domainRef: DomainRef): (EventRaised, Output) = new FlowAggregateCode(domainRef).forceComplete(input, pre) -> Output()
  def createDomainRef: DomainRef = grab[DomainRef]
  def createRequire(input: Input, domainRef: DomainRef) = Require(input, domainRef)
  def createPre(require: Require) = new Pre(require)
  def createVerify(input: Input, domainRef: DomainRef, pre: Pre, output: Output, eventRaised: EventRaised) = new Verify(input, domainRef, pre, output, eventRaised)
}

trait ForceCompleteCommandTypes extends CommandTypes {
  type Input = ForceCompleteCommand.Input
  type Output = ForceCompleteCommand.Output
  type EventRaised = ForceCompleteCommand.EventRaised
  type DomainRef = com.quamevex.valeydomain.aggregate.flow.DomainRef
  type Require = ForceCompleteCommand.Require
  type Pre = ForceCompleteCommand.Pre
  type Verify = ForceCompleteCommand.Verify
}
