/*
 * Defines the command that creates a flow: an input record with its JSON writer, an empty output,
 * an event wrapper around a single FlowCreated, and empty requirement and verification checks. An
 * actor mixing in ActorFragment passes each Input to the FlowInternalAggregate obtained from
 * Smile.grab and replies to the sender with the result. prod builds the event from
 * FlowInternalAggregateCode.createFlow and pairs it with an empty Output. The factory methods
 * build the DomainRef, Require, Pre and Verify objects from the input. CreateFlowCommandTypes
 * binds the generic command type names to these classes.
 */
package com.quamevex.valeydomain.aggregate.flowinternal

import scala.util.Try
import scala.util.Success
import scala.util.Failure
import akka.actor.Status.{ Failure => AkkaFailure }
import play.api.libs.json._
import com.iteration3.Smile
import com.iteration3.smile._
import com.iteration3.smile.domain.command._
import com.iteration3.smile.stream.StreamWriter
import com.iteration3.smile.stream.Tagging
import com.iteration3.smile.common.ConstraintsChecker

object CreateFlowCommand extends Command[CreateFlowCommandTypes] {

  trait ActorFragment { this: akka.actor.Actor =>

    /**
     * Both outcomes go back to the sender. A failure is wrapped in Status.Failure, so an ask
     * future fails with the exception instead of timing out.
     */
    def act(input: Input): Unit = {
      Smile.grab[FlowInternalAggregate].createFlowNow(input) match {
        case Success(output) => sender() ! output
        case Failure(e) => sender() ! AkkaFailure(e)
      }
    }
  }

  case class Input(
    flowId: ObjectId,
    fqFlowName: String,
    netName: String,
    priority: Int,
    initDocument: String,
    teamCode: Option[String] = None,
    parentTaskId: Option[ObjectId] = None) extends CommandInput {
    
    /**
     * The cast cannot fail because Input.jsonWrites builds a JsObject.
     */
    def toJson: JsObject = Json.toJson(this)(Input.jsonWrites).asInstanceOf[JsObject]

    /**
     * Each reference field is null-checked so logging a partly built Input never throws. Option
     * fields print as Some(...) or None.
     */
    override def toString(): String = {  
      "CreateFlowCommand.Input(" + (if (flowId == null) "flowId=null" else "flowId=" + flowId.toString()) + "," +
            (if (fqFlowName == null) "fqFlowName=null" else "fqFlowName=" + fqFlowName.toString()) + "," +
            (if (netName == null) "netName=null" else "netName=" + netName.toString()) + "," +
            "priority=" + priority.toString() + "," +
            (if (initDocument == null) "initDocument=null" else "initDocument=" + initDocument.toString()) + "," +
            (if (teamCode == null) "teamCode=null" else "teamCode=" + teamCode.toString()) + "," +
            (if (parentTaskId == null) "parentTaskId=null" else "parentTaskId=" + parentTaskId.toString()) + ")"
    }
  }

  object Input {

    /**
     * Every field is written under its own name, with priority as a JSON number.
     */
    implicit val jsonWrites = {
      new Writes[Input]{
        def writes(me: Input): JsObject = {

          Json.obj(
            "flowId" -> Json.toJson(me.flowId),
            "fqFlowName" -> Json.toJson(me.fqFlowName),
            "netName" -> Json.toJson(me.netName),
            "priority" -> Json.toJson(me.priority),
            "initDocument" -> Json.toJson(me.initDocument),
            "teamCode" -> Json.toJson(me.teamCode),
            "parentTaskId" -> Json.toJson(me.parentTaskId))
        }
      }
    }
  }
  
  type DomainRef = _root_.com.quamevex.valeydomain.aggregate.flowinternal.DomainRef

  case class Output(
    ) extends CommandOutput {
    
    /**
     * Output has no fields, so this always yields an empty object {}.
     */
    def toJson: JsObject = Json.toJson(this)(Output.jsonWrites).asInstanceOf[JsObject]

    override def toString(): String = {
    
      "Output(" +
        ")"
    }
  }

  object Output {

    implicit val jsonWrites = {
      new Writes[Output]{
        def writes(me: Output): JsObject = {
          Json.obj()
        }
      }
    }
  }

  val fqName = "ValeyDomain::FlowInternal.createFlow"

  /**
   * The lazy Try defers the lookup to first use. A failed lookup is kept as a Failure rather than
   * thrown while the object initialises.
   */
  lazy val streamHandler = Try(Smile.grabWithNamedAnnotated[com.iteration3.smile.domain.command.DomainStreamHandler]("com.quamevex.valeystream.stream.ValeyStreamEvent"))

  /**
   * This is always Some, so a stream writer is always present.
   */
  lazy val streamWriter: Option[StreamWriter] = Some(com.quamevex.valeystream.ValeyStreamWriter)

  class Verify(input: Input,
    domainRef: DomainRef,
    pre: Pre,
    output: Output,
    eventRaised: EventRaised) extends CommandVerify {

    /**
     * Both maps are empty, so checkConstraints has no constraint to evaluate.
     */
    def go(): Map[String, String] = {

      def constraints: Map[String, () => Boolean] = Map(
      )

      def messages: Map[String, String] = Map(
      )

      ConstraintsChecker.checkConstraints(constraints, messages)
    }
  }

  case class Require(input: Input,
    domainRef: DomainRef) extends CommandRequire {

    /**
     * go passes every constraint and message to the checker. failFirst passes only the
     * constraints, to its fail-first variant.
     */
    def go(): Map[String, String] = ConstraintsChecker.checkConstraints(_constraints, _messages)
    def failFirst() = ConstraintsChecker.checkConstraintsFailFirst(_constraints)

    def _messages: Map[String, String] = Map(
    )

    def _constraints: Map[String, () => Boolean] = Map(
    )

    def forceCompute(): Unit = {

    }
  }

  class Pre(require: Require) extends CommandPre {

  }

  /**
   * Tagging sits in a second parameter list and defaults to a new instance per event.
   */
  class EventRaised(
    val flowCreated: com.quamevex.valeystream.stream.FlowCreated
  )(val tagging: Tagging = new Tagging()
  ) extends CommandEventRaised {

    /**
     * If no Tagging is in implicit scope, the copy gets a new Tagging instead of this event's
     * tagging.
     */
    def copy(
      flowCreated: com.quamevex.valeystream.stream.FlowCreated = this.flowCreated
    )(implicit tag: Tagging = new Tagging()) = new EventRaised(flowCreated)(tag)

    /**
     * The only event this command emits is flowCreated.
     */
    val eventList = List(flowCreated)
  }

  object EventRaised {
    def apply(
      flowCreated: com.quamevex.valeystream.stream.FlowCreated
    )(
      implicit tag: Tagging = new Tagging()
    ) = new EventRaised(
      flowCreated
    )(tag)
  }

  // ------ Typical prod ------

  def prod(input: Input, pre: Pre, domainRef: DomainRef): (EventRaised, Output) = {
    // The arrow pairs the event from the aggregate code with a fieldless Output.
    new FlowInternalAggregateCode(domainRef).createFlow(input, pre) -> Output(
    )
  }

  /**
   * withPre returns f unchanged, so handlers that need Pre and those that don't share the (Input,
   * Pre) shape.
   */
  def withPre(f: (Input, Pre) => EventRaised): (Input, Pre) => EventRaised = f
  /**
   * The result wraps f and ignores the Pre argument.
   */
  def apply(f: Input => EventRaised): (Input, Pre) => EventRaised = {
    (input, pre) => f(input)
  }

  /**
   * A new DomainRef is obtained from Smile.grab on each call.
   */
  def createDomainRef = Smile.grab[DomainRef]

  def createRequire(input: Input, domainRef: DomainRef) = Require(input, domainRef)

  def createPre(require: Require) = new Pre(require)

  def createVerify(
    input: Input,
    domainRef: DomainRef,
    pre: Pre,
    output: Output,
    eventRaised: EventRaised) = new Verify(input, domainRef, pre, output, eventRaised)
}

/**
 * These aliases let generic command code refer to this command's concrete classes through
 * CreateFlowCommandTypes.
 */
trait CreateFlowCommandTypes extends CommandTypes {
  type Input = CreateFlowCommand.Input
  type Output = CreateFlowCommand.Output
  type EventRaised = CreateFlowCommand.EventRaised
  type DomainRef = com.quamevex.valeydomain.aggregate.flowinternal.DomainRef
  type Require = CreateFlowCommand.Require
  type Pre = CreateFlowCommand.Pre
  type Verify = CreateFlowCommand.Verify
}
