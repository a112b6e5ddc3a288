/*
 * Defines the flow recheck command as a set of pipeline stages over one flow id. Require lets it
 * run only when the domain reports deferred tasks for the flow. Pre carries nothing, and prod asks
 * FlowAggregateCode.recheck for the TaskDeferred list and pairs it with an empty Output. Verify
 * checks nothing afterwards, and RecheckCommandTypes binds the abstract types of Command to these
 * classes.
 */
package com.quamevex.valeydomain.aggregate.flow

import com.iteration3.Smile._
import com.iteration3.smile.{ObjectId, ObjectIdWrites}
import com.iteration3.smile.common.ConstraintsChecker._
import com.iteration3.smile.domain.command._
import com.iteration3.smile.stream.Tagging
import com.quamevex.valeystream.stream._
import play.api.libs.json._

object RecheckCommand extends Command[RecheckCommandTypes] {
  type DomainRef = com.quamevex.valeydomain.aggregate.flow.DomainRef

  val fqName = "ValeyDomain::Flow.recheck"
  /**
   * Because it is a lazy val, the named-annotation lookup happens on first use, not when the
   * object loads.
   */
  lazy val streamHandler = Some(instanceOfWithNamedAnnotated[DomainStreamHandler]("com.quamevex.valeystream.stream.ValeyStreamEvent"))

  case class Input(flowId: ObjectId) extends CommandInput {
    def toJson = Json.toJson(this)(Input.jsonWrites).asInstanceOf[JsObject]
  }
  object Input {
    implicit val jsonWrites: Writes[Input] = new Writes[Input] {
      def writes(me: Input) = Json.obj("flowId" -> me.flowId)
    }
  }

  case class Output() extends CommandOutput {
    def toJson = Json.obj()
  }

  case class Require(input: Input, domainRef: DomainRef) extends CommandRequire {
    def forceCompute(): Unit = {}
    def go(): Map[String, String] = {
      import domainRef._
      // The check passes only when deferredTasks returns a non-empty collection for the flow; a
      // flow with no deferred tasks gives false, and checkConstraints reports
      // "failed:taskDeferred".
      checkConstraints(Map("taskDeferred" -> flow.deferredTasks(input.flowId).nonEmpty), Map("taskDeferred" -> "failed:taskDeferred"))
    }
  }

  class Pre(require: Require) extends CommandPre

  class Verify(input: Input, domainRef: DomainRef, pre: Pre, output: Output, eventRaised: EventRaised) extends CommandVerify {
    def go(): Map[String, String] = checkConstraints(Map[String, Boolean](), Map[String, String]())
  }

  /**
   * Tagging sits in a second parameter list, so the companion apply can take it implicitly or fall
   * back to a new Tagging.
   */
  class EventRaised(val deferred: List[TaskDeferred])(val tagging: Tagging = new Tagging) extends CommandEventRaised {
    val eventList = List(deferred)
  }
  object EventRaised {
    def apply(deferred: List[TaskDeferred])(implicit tag: Tagging = new Tagging) = new EventRaised(deferred)(tag)
  }

  /**
   * Output has no fields, so the EventRaised built by FlowAggregateCode is the whole result of a
   * recheck.
   */
  def prod(input: Input, pre: Pre, domainRef: DomainRef): (EventRaised, Output) = new FlowAggregateCode(domainRef).recheck(input, pre) -> Output()
  def createDomainRef: DomainRef = grab[DomainRef]
  def createRequire(input: Input, domainRef: DomainRef) = Require(input, domainRef)
  def createPre(require: Require) = new Pre(require)
  def createVerify(input: Input, domainRef: DomainRef, pre: Pre, output: Output, eventRaised: EventRaised) = new Verify(input, domainRef, pre, output, eventRaised)
}

trait RecheckCommandTypes extends CommandTypes {
  type Input = RecheckCommand.Input
  type Output = RecheckCommand.Output
  type EventRaised = RecheckCommand.EventRaised
  type DomainRef = com.quamevex.valeydomain.aggregate.flow.DomainRef
  type Require = RecheckCommand.Require
  type Pre = RecheckCommand.Pre
  type Verify = RecheckCommand.Verify
}
