/*
 * Enables an outbound connector of one task in a flow only when the flow has it. Require and
 * Verify check nothing, and prod lets FlowAggregateCode.fireConnectorIfPossible decide. That code
 * wraps OutboundConnectorEnabled in Some and turns it to None unless flow.connectorExists holds
 * for the flow id, task name and connector name. Either way the command returns the empty Output.
 * The types trait binds the nested classes to the base's type members.
 */
package com.quamevex.valeydomain.aggregate.flow

import com.iteration3.Smile._
import com.iteration3.smile.{ObjectId, ObjectIdWrites}
import com.iteration3.smile.common.ConstraintsChecker._
import com.iteration3.smile.domain.command._
import com.iteration3.smile.stream.Tagging
import com.quamevex.valeystream.stream._
import play.api.libs.json._

object FireConnectorIfPossibleCommand extends Command[FireConnectorIfPossibleCommandTypes] {
  type DomainRef = com.quamevex.valeydomain.aggregate.flow.DomainRef

  val fqName = "ValeyDomain::Flow.fireConnectorIfPossible"
  /**
   * Lazy lookup by the name ValeyDomainBinder binds ValeyStreamHandlers under; the two strings
   * must match.
   */
  lazy val streamHandler = Some(instanceOfWithNamedAnnotated[DomainStreamHandler]("com.quamevex.valeystream.stream.ValeyStreamEvent"))

  /**
   * All three fields go unchanged into the OutboundConnectorEnabled event and into the
   * connectorExists test.
   */
  case class Input(flowId: ObjectId, taskName: String, connectorName: String) extends CommandInput {
    def toJson = Json.toJson(this)(Input.jsonWrites).asInstanceOf[JsObject]
  }
  object Input {
    implicit val jsonWrites: Writes[Input] = new Writes[Input] {
      def writes(me: Input) = Json.obj("flowId" -> me.flowId, "taskName" -> me.taskName, "connectorName" -> me.connectorName)
    }
  }

  case class Output() extends CommandOutput {
    def toJson = Json.obj()
  }

  case class Require(input: Input, domainRef: DomainRef) extends CommandRequire {
    def forceCompute(): Unit = {}
    // Possible or not, the command runs; its code raises nothing when the flow has no such connector.
    def go(): Map[String, String] = checkConstraints(Map[String, Boolean](), Map[String, String]())
  }

  class Pre(require: Require) extends CommandPre

  class Verify(input: Input, domainRef: DomainRef, pre: Pre, output: Output, eventRaised: EventRaised) extends CommandVerify {
    /**
     * Nothing is checked after prod.
     */
    def go(): Map[String, String] = checkConstraints(Map[String, Boolean](), Map[String, String]())
  }

  class EventRaised(val enabled: Option[OutboundConnectorEnabled])(val tagging: Tagging = new Tagging) extends CommandEventRaised {
    /**
     * One element always, the Option: for example Some(OutboundConnectorEnabled(f, approve,
     * email)) when task approve of flow f has connector email, None when it has not.
     */
    val eventList = List(enabled)
  }
  object EventRaised {
    /**
     * A fresh Tagging when none is implicitly in scope.
     */
    def apply(enabled: Option[OutboundConnectorEnabled])(implicit tag: Tagging = new Tagging) = new EventRaised(enabled)(tag)
  }

  def prod(input: Input, pre: Pre, domainRef: DomainRef): (EventRaised, Output) = new FlowAggregateCode(domainRef).fireConnectorIfPossible(input, pre) -> Output()
  def createDomainRef: DomainRef = grab[DomainRef]
  def createRequire(input: Input, domainRef: DomainRef) = Require(input, domainRef)
  def createPre(require: Require) = new Pre(require)
  def createVerify(input: Input, domainRef: DomainRef, pre: Pre, output: Output, eventRaised: EventRaised) = new Verify(input, domainRef, pre, output, eventRaised)
}

trait FireConnectorIfPossibleCommandTypes extends CommandTypes {
  type Input = FireConnectorIfPossibleCommand.Input
  type Output = FireConnectorIfPossibleCommand.Output
  type EventRaised = FireConnectorIfPossibleCommand.EventRaised
  type DomainRef = com.quamevex.valeydomain.aggregate.flow.DomainRef
  type Require = FireConnectorIfPossibleCommand.Require
  type Pre = FireConnectorIfPossibleCommand.Pre
  type Verify = FireConnectorIfPossibleCommand.Verify
}
