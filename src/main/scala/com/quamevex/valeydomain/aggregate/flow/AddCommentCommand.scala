/*
 * Defines the add-comment command as the parts the Command base runs. Input names the flow, the
 * comment and its author. Require checks that the flow id exists, and prod lets
 * FlowAggregateCode.addComment raise one FlowCommentAdded. Output is empty, so the command's
 * effect is the raised event. AddCommentCommandTypes ties these nested classes to the type members
 * the base expects.
 */
package com.quamevex.valeydomain.aggregate.flow

import com.iteration3.Smile._
import com.iteration3.smile.{ObjectId, ObjectIdWrites}
import com.iteration3.smile.common.ConstraintsChecker._
import com.iteration3.smile.domain.command._
import com.iteration3.smile.stream.Tagging
import com.quamevex.valeystream.stream._
import play.api.libs.json._

object AddCommentCommand extends Command[AddCommentCommandTypes] {
  type DomainRef = com.quamevex.valeydomain.aggregate.flow.DomainRef

  val fqName = "ValeyDomain::Flow.addComment"
  /**
   * Lazy, so the named DomainStreamHandler is looked up on first use; the name must equal the one
   * ValeyDomainBinder binds ValeyStreamHandlers under.
   */
  lazy val streamHandler = Some(instanceOfWithNamedAnnotated[DomainStreamHandler]("com.quamevex.valeystream.stream.ValeyStreamEvent"))

  case class Input(flowId: ObjectId, comment: String, userName: String) extends CommandInput {
    def toJson = Json.toJson(this)(Input.jsonWrites).asInstanceOf[JsObject]
  }
  object Input {
    implicit val jsonWrites: Writes[Input] = new Writes[Input] {
      def writes(me: Input) = Json.obj("flowId" -> me.flowId, "comment" -> me.comment, "userName" -> me.userName)
    }
  }

  case class Output() extends CommandOutput {
    def toJson = Json.obj()
  }

  case class Require(input: Input, domainRef: DomainRef) extends CommandRequire {
    def forceCompute(): Unit = {}
    def go(): Map[String, String] = {
      import domainRef._
      // The check's Boolean sits in the first map and its message, failed:flowIdExists, under the
      // same key in the second.
      checkConstraints(Map("flowIdExists" -> flow.flowIdExists(input.flowId)), Map("flowIdExists" -> "failed:flowIdExists"))
    }
  }

  class Pre(require: Require) extends CommandPre

  class Verify(input: Input, domainRef: DomainRef, pre: Pre, output: Output, eventRaised: EventRaised) extends CommandVerify {
    /**
     * Nothing is checked on the output or events after prod, so both maps are empty.
     */
    def go(): Map[String, String] = checkConstraints(Map[String, Boolean](), Map[String, String]())
  }

  class EventRaised(val commentAdded: FlowCommentAdded)(val tagging: Tagging = new Tagging) extends CommandEventRaised {
    val eventList = List(commentAdded)
  }
  object EventRaised {
    /**
     * Without an implicit Tagging in scope, each EventRaised gets a fresh one.
     */
    def apply(commentAdded: FlowCommentAdded)(implicit tag: Tagging = new Tagging) = new EventRaised(commentAdded)(tag)
  }

  def prod(input: Input, pre: Pre, domainRef: DomainRef): (EventRaised, Output) = new FlowAggregateCode(domainRef).addComment(input, pre) -> Output()
  def createDomainRef: DomainRef = grab[DomainRef]
  def createRequire(input: Input, domainRef: DomainRef) = Require(input, domainRef)
  def createPre(require: Require) = new Pre(require)
  def createVerify(input: Input, domainRef: DomainRef, pre: Pre, output: Output, eventRaised: EventRaised) = new Verify(input, domainRef, pre, output, eventRaised)
}

trait AddCommentCommandTypes extends CommandTypes {
  type Input = AddCommentCommand.Input
  type Output = AddCommentCommand.Output
  type EventRaised = AddCommentCommand.EventRaised
  type DomainRef = com.quamevex.valeydomain.aggregate.flow.DomainRef
  type Require = AddCommentCommand.Require
  type Pre = AddCommentCommand.Pre
  type Verify = AddCommentCommand.Verify
}
