/*
 * Defines the command that ends a child flow, identified by the flow id carried in its input. The
 * actor fragment hands that input to the aggregate's endChildFlowNow and replies with the result.
 * The command body calls the aggregate code's endChildFlow with the input and Pre, pairing the
 * resulting event with an empty Output. The Require and Verify steps register no constraints. The
 * raised event wraps a single ChildFlowEnded and is written through the stream writer.
 */
package com.quamevex.valeydomain.aggregate.flowinternal

import akka.actor.Actor
import akka.actor.Status.Failure
import play.api.libs.json.{JsObject, Json, Writes}
import com.quamevex.valeydomain
import com.quamevex.valeystream
import com.quamevex.valeystream.stream.ChildFlowEnded
import com.iteration3.Smile
import com.iteration3.smile.{ObjectId, ObjectIdWrites}
import com.iteration3.smile.stream._
import com.iteration3.smile.common._
import com.iteration3.smile.domain.command._
import scala.util.Try

object EndChildFlowCommand extends Command[EndChildFlowCommandTypes] {
  type DomainRef = valeydomain.aggregate.flowinternal.DomainRef

  // input
  case class Input(
    flowId: ObjectId
  ) extends CommandInput {
    /**
     * Serialises through the implicit jsonWrites in the companion; the cast holds because that
     * writer always builds a JsObject.
     */
    def toJson: JsObject = Json.toJson(this).asInstanceOf[JsObject]

    /**
     * Checks for null so printing an input built with a null flowId does not throw.
     */
    override def toString(): String = "EndChildFlowCommand.Input(" + (if (flowId == null) "flowId=null" else "flowId=" + flowId.toString) + ")"
  }

  object Input {
    implicit val jsonWrites: Writes[Input] = new Writes[Input] {
      def writes(me: Input): JsObject = Json.obj(
        "flowId" -> Json.toJson(me.flowId)
      )
    }
  }
  
  // require
  case class Require(
    input: Input,
    domainRef: DomainRef
  ) extends CommandRequire {

    def forceCompute(): Unit = {
    }

    /**
     * No messages or constraints are registered, so go and failFirst receive empty maps.
     */
    def _messages: Map[String, String] = Map[String, String]()
    
    def _constraints: Map[String, () => Boolean] = Map[String, () => Boolean]()
    
    def go() = ConstraintsChecker.checkConstraints(_constraints, _messages)

    def failFirst(): Option[String] = ConstraintsChecker.checkConstraintsFailFirst(_constraints)
  }
  
  // pre
  class Pre(require: Require) extends CommandPre
  
  // output
  case class Output(
  ) extends CommandOutput {
    def toJson: JsObject = Json.toJson(this).asInstanceOf[JsObject]

    override def toString(): String = "Output()"
  }

  object Output {
    implicit val jsonWrites: Writes[Output] = new Writes[Output] {
      def writes(me: Output): JsObject = Json.obj()
    }
  }
  
  // event raised
  class EventRaised(
    val ended: ChildFlowEnded
  )(val tagging: Tagging = Tagging())
  extends CommandEventRaised {
    /**
     * The event defaults to the current one, but tagging falls back to a fresh Tagging() instead
     * of this.tagging unless an implicit tag is in scope.
     */
    def copy(ended: ChildFlowEnded = ended)(implicit tag: Tagging = Tagging()) = new EventRaised(ended)(tag)

    /**
     * Lists the single ChildFlowEnded that this command emits.
     */
    val eventList = List(ended)
  }

  object EventRaised {
    def apply(
      ended: ChildFlowEnded
    )(implicit tag: Tagging = Tagging()) = new EventRaised(ended)(tag)
  }
  
  // message
  trait ActorFragment {
    // The self-type means this fragment can only be mixed into an Actor, which provides sender.
    this: Actor =>
    
    def act(input: Input) {
      // A failure is wrapped in Status.Failure, so a caller using ask sees a failed future and not
      // a plain value.
      Smile.grab[FlowInternalAggregate].endChildFlowNow(input) match {
        case util.Success(output) => sender ! output
        case util.Failure(e) => sender ! Failure(e)
      }
    }
  }
  
  // verify
  class Verify(
    input: Input,
    domainRef: DomainRef,
    pre: Pre,
    output: Output,
    eventRaised: EventRaised
  ) extends CommandVerify {
    def go() = {
      def messages: Map[String, String] = Map[String, String]()
      
      def constraints: Map[String, () => Boolean] = Map[String, () => Boolean](
      )
      
      ConstraintsChecker.checkConstraints(constraints, messages)
    }
  }

  // name
  val fqName = "ValeyDomain::FlowInternal.endChildFlow"
  
  // body
  def prod(input: Input, pre: Pre, domainRef: DomainRef) = (
    new FlowInternalAggregateCode(domainRef).endChildFlow(input, pre) -> Output()
  )

  /**
   * Returns f unchanged; it only fixes the function's type for bodies that need Pre.
   */
  def withPre(f: (Input, Pre) => EventRaised) = f

  /**
   * Adapts a body that reads only Input by ignoring the Pre argument.
   */
  def apply(f: Input => EventRaised) = (input: Input, _: Pre) => f(input)

  // stream
  lazy val streamHandler: Try[DomainStreamHandler] = Try(Smile.grabWithNamedAnnotated[DomainStreamHandler]("com.quamevex.valeystream.stream.ValeyStreamEvent"))
  /**
   * Unlike streamHandler, the writer is fixed and never looked up at run time.
   */
  lazy val streamWriter: Option[StreamWriter] = Some(valeystream.ValeyStreamWriter)

  // domain ref 
  def createDomainRef: DomainRef = Smile.grab[DomainRef]

  // requirement
  def createRequire(input: Input, domainRef: DomainRef) = Require(input, domainRef)
  
  // pre
  def createPre(require: Require) = new Pre(require)

  // post
  def createVerify(input: Input, domainRef: DomainRef, pre: Pre, output: Output, eventRaised: EventRaised) = new Verify(input, domainRef, pre, output, eventRaised)
}

/**
 * Binds each abstract command type to this command's concrete classes.
 */
trait EndChildFlowCommandTypes extends CommandTypes {
  type Input = EndChildFlowCommand.Input
  type Output = EndChildFlowCommand.Output
  type EventRaised = EndChildFlowCommand.EventRaised
  type DomainRef = valeydomain.aggregate.flowinternal.DomainRef
  type Require = EndChildFlowCommand.Require
  type Pre = EndChildFlowCommand.Pre
  type Verify = EndChildFlowCommand.Verify
}
