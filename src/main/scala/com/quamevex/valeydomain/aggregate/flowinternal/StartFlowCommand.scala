/*
 * Starts a flow through a command object that bundles its input, precondition, output, raised
 * event and post-check types, which StartFlowCommandTypes binds for Command. An actor that mixes
 * in ActorFragment hands the input to FlowInternalAggregate.startFlowNow and replies to the sender
 * with the result. prod builds FlowInternalAggregateCode from the domain reference and applies its
 * startFlow to input and pre, pairing the event with an empty Output. Require holds one
 * constraint: the flow must not already be in progress.
 */
package com.quamevex.valeydomain.aggregate.flowinternal

import com.iteration3.Smile
import com.iteration3.smile
import com.iteration3.smile.ObjectId
import com.iteration3.smile.domain.command._
import com.iteration3.smile.stream.{StreamWriter, Tagging}
import com.quamevex.valeystream.stream._

object StartFlowCommand extends Command[StartFlowCommandTypes] {

  trait ActorFragment { this: akka.actor.Actor =>
    import akka.actor._
    import scala.util.{Failure, Success}

    /**
     * A failure is sent as Status.Failure, so an ask-pattern future fails rather than completing
     * with the exception as its value.
     */
    def act(input: Input) = {
      Smile.grab[FlowInternalAggregate].startFlowNow(input) match {
        case Success(output) => sender ! output
        case Failure(e) => sender ! akka.actor.Status.Failure(e)
      }
    }
  }

  type DomainRef = com.quamevex.valeydomain.aggregate.flowinternal.DomainRef

  override val fqName = "ValeyDomain::FlowInternal.startFlow"

  /**
   * Wrapped in Try and lazy, so a lookup that throws is kept as a Failure on first access rather
   * than thrown.
   */
  lazy val streamHandler = scala.util.Try {
    Smile.grabWithNamedAnnotated[DomainStreamHandler]("com.quamevex.valeystream.stream.ValeyStreamEvent")
  }
  lazy val streamWriter: Option[StreamWriter] = Some(com.quamevex.valeystream.ValeyStreamWriter)

  def prod(input:Input, pre:Pre, domainRef:DomainRef):(EventRaised,Output) = {
    new FlowInternalAggregateCode(domainRef).startFlow.apply(input, pre) -> Output()
  }

  def withPre(f: (Input,Pre)=>EventRaised) = f
  /**
   * Adapts a function that ignores Pre into the (Input, Pre) shape that withPre passes through
   * unchanged.
   */
  def apply(f:Input => EventRaised) = {(input:Input, pre:Pre) => f(input)}

  def createDomainRef = Smile.grab[DomainRef]
  def createRequire(input:Input, domainRef:DomainRef) = Require(input, domainRef)
  def createPre(require:Require) = new Pre(require)
  def createVerify(input:Input, domainRef:DomainRef, pre:Pre, output:Output, eventRaised:EventRaised) = new Verify(input, domainRef, pre, output, eventRaised)

  case class Input(
  val flowId:ObjectId) extends CommandInput with Serializable {
    override def toJson = play.api.libs.json.Json.toJson(this).asInstanceOf[play.api.libs.json.JsObject]
    /**
     * Writes flowId=null explicitly, so a null id never has toString called on it.
     */
    override def toString(): String =
      "StartFlowCommand.Input(" + (if (flowId == null) "flowId=null" else "flowId=" + flowId.toString) + ")"
  }

  object Input{
    implicit val jsonWrites: play.api.libs.json.Writes[Input] = new play.api.libs.json.Writes[Input] {
      import smile.ObjectIdWrites
      def writes(me:Input) = play.api.libs.json.Json.obj(
        "flowId" -> play.api.libs.json.Json.toJson(me.flowId)
      )
    }
  }

  case class Require(input:Input, domainRef:DomainRef) extends CommandRequire {
    import input._
    import domainRef._

    def forceCompute(){
    }

    /**
     * Lazy, so flowDomain.isInProgress is queried at most once per Require instance.
     */
    lazy val flowNotYetStarted:Boolean = !flowDomain.isInProgress(flowId)

    def _messages:Map[String,String] = Map(
      "flowNotYetStarted" -> ("failed:flowNotYetStarted")
    )
    /**
     * Each key here must match a key in _messages so that a failing constraint can be paired with
     * its message text.
     */
    def _constraints:Map[String,()=>Boolean] = Map(
      "flowNotYetStarted" -> (()=>flowNotYetStarted)
    )

    def go() = smile.common.ConstraintsChecker.checkConstraints(_constraints, _messages)
    /**
     * go hands the checker both maps, while failFirst passes only the constraints.
     */
    def failFirst() = smile.common.ConstraintsChecker.checkConstraintsFailFirst(_constraints)

  }

  class Pre(require:Require) extends CommandPre

  case class Output(
  ) extends CommandOutput {
    override def toJson = play.api.libs.json.Json.toJson(this).asInstanceOf[play.api.libs.json.JsObject]
    override def toString(): String = "Output()"
  }
  object Output{
    implicit val jsonWrites: play.api.libs.json.Writes[Output] = new play.api.libs.json.Writes[Output] {
      def writes(me:Output) = play.api.libs.json.Json.obj(
      )
    }
  }

  /**
   * eventList always holds exactly one FlowStarted, and tagging defaults to a new Tagging.
   */
  class EventRaised(val started:FlowStarted)(val tagging:Tagging = new Tagging()) extends CommandEventRaised {
    val eventList = List[FlowStarted]( started )
    /**
     * The tag is implicit, so with no Tagging in scope the copy gets a new one rather than this
     * event's tagging.
     */
    def copy(
      started:FlowStarted = started
    )(implicit tag:Tagging = new Tagging()) = new EventRaised(
      started
    )(tag)
  }

  object EventRaised {
    def apply(started:FlowStarted)(implicit tag:Tagging = new Tagging()) = new EventRaised(started)(tag)
  }

  class Verify(input:Input, domainRef:DomainRef, pre:Pre, output:Output, eventRaised:EventRaised) extends CommandVerify {

    /**
     * Both maps are empty, so the checker receives no constraints to evaluate.
     */
    def go() = {
      def messages:Map[String,String] = Map(
      )
      def constraints:Map[String,()=>Boolean] = Map(
      )
      smile.common.ConstraintsChecker.checkConstraints(constraints, messages)
    }
  }

}

/**
 * Binds each abstract type of CommandTypes to the matching nested class of StartFlowCommand.
 */
trait StartFlowCommandTypes extends CommandTypes {
  override type Input = StartFlowCommand.Input
  override type Output = StartFlowCommand.Output
  override type EventRaised = StartFlowCommand.EventRaised
  override type DomainRef = com.quamevex.valeydomain.aggregate.flowinternal.DomainRef
  override type Require = StartFlowCommand.Require
  override type Pre = StartFlowCommand.Pre
  override type Verify = StartFlowCommand.Verify
}
