/*
 * Defines the recreate command for a flow aggregate: the input, precondition checks, output,
 * raised event and post-check classes that the Command framework wires together. Require checks
 * through the domain reference that the flow id exists and that the flow is active. prod runs the
 * recreate logic of FlowAggregateCode on the input and Pre. ActorFragment lets an actor run the
 * command through FlowAggregate.recreateNow and reply with the result. RecreateCommandTypes binds
 * the framework's abstract types to these classes.
 */
package com.quamevex.valeydomain.aggregate.flow

import play.api.libs.json._

import com.iteration3.Smile
import com.iteration3.smile._
import com.iteration3.smile.common._

import com.iteration3.smile.domain.command._
import com.quamevex.valeystream.ValeyStreamWriter

import scala.util.{Try,Success,Failure}

object RecreateCommand
  extends 
  Command[RecreateCommandTypes] 
{
  type DomainRef = com.quamevex.valeydomain.aggregate.flow.DomainRef
  override val fqName = "ValeyDomain::Flow.recreate"

  /**
   * The lookup is lazy and wrapped in Try, so a failed lookup becomes a Failure value instead of
   * an exception when the object is initialised.
   */
  override lazy val streamHandler = Try(Smile.grabWithNamedAnnotated[DomainStreamHandler]("com.quamevex.valeystream.stream.ValeyStreamEvent"))
  import com.iteration3.smile.stream._
  lazy val streamWriter:Option[StreamWriter] = Some(ValeyStreamWriter)

/**
 * The self-type means this can only be mixed into an Akka Actor, which supplies the sender that
 * act replies to.
 */
trait ActorFragment { selfActor:akka.actor.Actor =>
  import akka.actor.Status

  // Replies to the sender with the output, or with a failure status
  def act(input: Input) = 
  Smile.grab[FlowAggregate].recreateNow(input) match {
    case Success(output) => sender ! output
    case Failure(e) => 
      sender ! Status.Failure(e)
  }
}

  case  class Input(flowId:ObjectId) 
    extends CommandInput
  {
      /**
       * Serialises through the implicit jsonWrites in the companion, giving an object whose single
       * key is flowId.
       */
      def toJson = Json.toJson(this).asInstanceOf[JsObject]
      override def toString() =
        "RecreateCommand.Input(" + (if (flowId == null) "flowId=null" else "flowId=" + flowId.toString) + ")"
  }
  object Input {
    implicit val jsonWrites: Writes[Input] = new Writes[Input] {
      def writes(me:Input) = Json.obj(
        "flowId" -> Json.toJson(me.flowId)
      )
    }
  }

  case class Require(input:Input,domainRef:DomainRef) extends CommandRequire {
    def forceCompute(): Unit = {}
    /**
     * Both checks are lazy, so the domain is queried only when a constraint closure runs, and
     * evaluating flowActive forces flowIdExists first.
     */
    lazy val flowIdExists = domainRef.flowDomain.flowIdExists(input.flowId)
    // A flow that does not exist counts as active
    lazy val flowActive = 
      if(flowIdExists) {
        domainRef.flowDomain.isActive(input.flowId)
      }
      else true
    
    /**
     * The keys mirror those in _constraints, so each check has a message under the same name.
     */
    def _messages = Map(
      "flowIdExists" -> s"failed:flowIdExists",
      "flowActive" -> s"failed:flowActive"
    )
    def _constraints = Map(
      "flowIdExists" -> {()=>flowIdExists},
      "flowActive" -> {()=>flowActive}
    )
    def go(): Map[String,String] = ConstraintsChecker.checkConstraints(_constraints, _messages)
    /**
     * Unlike go, this is given no messages map, so only the constraint names are available to it.
     */
    def failFirst(): Option[String] = ConstraintsChecker.checkConstraintsFailFirst(_constraints)
  }

  class Pre(require:Require) extends CommandPre { 
  }

  case class Output(flowId:ObjectId)
    extends CommandOutput
  {
      def toJson = Json.toJson(this).asInstanceOf[JsObject]
      override def toString() =
        "Output(" + (if (flowId == null) "flowId=null" else "flowId=" + flowId.toString) + ")"
  }
  object Output {
    implicit val jsonWrites: Writes[Output] = new Writes[Output] {
      def writes(me:Output) = Json.obj(
        "flowId" -> Json.toJson(me.flowId)
      )
    }
  }

  import com.quamevex.valeystream.stream._
  class EventRaised(
    val flowCreateRequested:FlowCreateRequested
  )(
    val tagging:Tagging = new Tagging()
  )
    extends CommandEventRaised 
  {
    /**
     * The single event raised by this command.
     */
    val eventList = 
      List(
        flowCreateRequested
      ) 
    /**
     * Unlike a case-class copy, the tagging comes from the implicit in scope, or from a new
     * Tagging when there is none, not from this instance.
     */
    def copy(
      flowCreateRequested:FlowCreateRequested = this.flowCreateRequested
    )(
      implicit tag:Tagging = new Tagging()
    ) = 
      new EventRaised(
        flowCreateRequested
      )(
        tag
      )
  }

  object EventRaised {
    def apply(
      flowCreateRequested:FlowCreateRequested
    )(
      implicit tag:Tagging = new Tagging()
    )
      = new EventRaised(
        flowCreateRequested
      )(
        tag
      )
  }

  class Verify(
    input:Input,
    domainRef:DomainRef,
    pre:Pre,
    output:Output,
    eventRaised:EventRaised
  )
    extends CommandVerify
  {
    // No post-conditions are checked
    override def go():Map[String,String] = {
      lazy val messages = Map[String,String](
      )
      lazy val constraints = Map[String,()=>Boolean](
      )
      ConstraintsChecker.checkConstraints(
        constraints,
        messages
      )
    }
  }

  /**
   * Builds FlowAggregateCode over the domain reference and applies its recreate to the input and
   * Pre.
   */
  def prod(input: Input, pre: Pre, domainRef: DomainRef) = 
  (
      new FlowAggregateCode(domainRef)
      .recreate
      .apply(input,pre)
  )

  def withPre(f: (Input, Pre) => (EventRaised, Output)) = f
  /**
   * Adapts a handler that ignores Pre, so apply(f)(in, pre) simply returns f(in). withPre passes a
   * two-argument handler through unchanged.
   */
  def apply(f:Input=>(EventRaised, Output)) = (input:Input,pre:Pre) => f(input)

  def createDomainRef: DomainRef = Smile.grab[DomainRef] 
  def createRequire(input: Input, domainRef: DomainRef): Require = Require(input,domainRef)
  def createPre(require:Require): Pre = new Pre(require)
  def createVerify(
    input:Input,
    domainRef:DomainRef,
    pre:Pre,
    output:Output,
    eventRaised:EventRaised
  ) = 
    new Verify(
      input,
      domainRef,
      pre,
      output,
      eventRaised
    )
}

trait RecreateCommandTypes extends CommandTypes {
    type Input = RecreateCommand.Input
    type Output = RecreateCommand.Output
    type EventRaised = RecreateCommand.EventRaised
    type DomainRef = com.quamevex.valeydomain.aggregate.flow.DomainRef
    type Require = RecreateCommand.Require
    type Pre = RecreateCommand.Pre
    type Verify = RecreateCommand.Verify
}
