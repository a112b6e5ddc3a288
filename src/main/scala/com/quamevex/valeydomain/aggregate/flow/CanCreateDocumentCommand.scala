/*
 * Wraps a check as a command. Require asks the flow rules whether the named flow definition can
 * create a document from initDocument. EventRaised holds no events and Output is empty, so passing
 * or failing that check is the command's whole outcome. prod still goes through
 * FlowAggregateCode.canCreateDocument, which only builds the empty EventRaised. The types trait
 * binds these nested classes to the base's type members.
 */
package com.quamevex.valeydomain.aggregate.flow

import com.iteration3.Smile._
import com.iteration3.smile.common.ConstraintsChecker._
import com.iteration3.smile.domain.command._
import com.iteration3.smile.stream.Tagging
import play.api.libs.json._

object CanCreateDocumentCommand extends Command[CanCreateDocumentCommandTypes] {
  type DomainRef = com.quamevex.valeydomain.aggregate.flow.DomainRef

  val fqName = "ValeyDomain::Flow.canCreateDocument"
  /**
   * Looked up lazily by the name ValeyDomainBinder binds; the two strings must match for the
   * lookup to find a binding.
   */
  lazy val streamHandler = Some(instanceOfWithNamedAnnotated[DomainStreamHandler]("com.quamevex.valeystream.stream.ValeyStreamEvent"))

  /**
   * initDocument is the document as a String, passed to the check unchanged.
   */
  case class Input(fqFlowName: String, initDocument: String) extends CommandInput {
    def toJson = Json.toJson(this)(Input.jsonWrites).asInstanceOf[JsObject]
  }
  object Input {
    implicit val jsonWrites: Writes[Input] = new Writes[Input] {
      def writes(me: Input) = Json.obj("fqFlowName" -> me.fqFlowName, "initDocument" -> me.initDocument)
    }
  }

  case class Output() extends CommandOutput {
    def toJson = Json.obj()
  }

  case class Require(input: Input, domainRef: DomainRef) extends CommandRequire {
    def forceCompute(): Unit = {}
    def go(): Map[String, String] = {
      import domainRef._
      // One named check; its message, failed:canCreateDocument, is kept under the same key in the
      // second map.
      checkConstraints(Map("canCreateDocument" -> flow.canCreateDocument(input.fqFlowName, input.initDocument)), Map("canCreateDocument" -> "failed:canCreateDocument"))
    }
  }

  class Pre(require: Require) extends CommandPre

  class Verify(input: Input, domainRef: DomainRef, pre: Pre, output: Output, eventRaised: EventRaised) extends CommandVerify {
    /**
     * Nothing is checked after prod: both maps are empty.
     */
    def go(): Map[String, String] = checkConstraints(Map[String, Boolean](), Map[String, String]())
  }

  class EventRaised()(val tagging: Tagging = new Tagging) extends CommandEventRaised {
    /**
     * An empty list, since this command raises no stream events.
     */
    val eventList = List()
  }
  object EventRaised {
    def apply()(implicit tag: Tagging = new Tagging) = new EventRaised()(tag)
  }

  def prod(input: Input, pre: Pre, domainRef: DomainRef): (EventRaised, Output) = new FlowAggregateCode(domainRef).canCreateDocument(input, pre) -> Output()
  def createDomainRef: DomainRef = grab[DomainRef]
  def createRequire(input: Input, domainRef: DomainRef) = Require(input, domainRef)
  def createPre(require: Require) = new Pre(require)
  def createVerify(input: Input, domainRef: DomainRef, pre: Pre, output: Output, eventRaised: EventRaised) = new Verify(input, domainRef, pre, output, eventRaised)
}

trait CanCreateDocumentCommandTypes extends CommandTypes {
  type Input = CanCreateDocumentCommand.Input
  type Output = CanCreateDocumentCommand.Output
  type EventRaised = CanCreateDocumentCommand.EventRaised
  type DomainRef = com.quamevex.valeydomain.aggregate.flow.DomainRef
  type Require = CanCreateDocumentCommand.Require
  type Pre = CanCreateDocumentCommand.Pre
  type Verify = CanCreateDocumentCommand.Verify
}
