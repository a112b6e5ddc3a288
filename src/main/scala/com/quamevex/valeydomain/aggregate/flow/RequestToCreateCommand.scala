/*
 * Defines the flow "request to create" command: its input, its output, the event it raises, the
 * precondition check and the post-check. Require.go checks the flow name, net and initial document
 * against domainRef.flow before the command runs. prod then hands the input and Pre to
 * FlowAggregateCode, which returns a FlowCreateRequested event wrapped in EventRaised plus an
 * Output holding the new flowId. Verify adds no checks after the command. An actor that mixes in
 * ActorFragment calls the aggregate directly and replies with the outcome.
 */
package com.quamevex.valeydomain.aggregate.flow

import com.iteration3.Smile
import com.iteration3.smile.common.ConstraintsChecker
import com.iteration3.smile.domain.command._
import com.iteration3.smile.stream.Tagging
import com.iteration3.smile.{ObjectId, ObjectIdWrites}
import com.quamevex.valeystream.stream.FlowCreateRequested
import play.api.libs.json._

import scala.util.{Failure, Success}

//
// The Actor
//

object RequestToCreateCommand extends Command[RequestToCreateCommandTypes] {

  /** Mix into an actor: replies to the sender with the Output, or with a Status.Failure. */
  trait ActorFragment { this: akka.actor.Actor =>
    /**
     * The aggregate returns a Try. Success sends the Output to the sender, while Failure is
     * wrapped in akka.actor.Status.Failure so that an ask-side future fails instead of completing
     * with an exception value.
     */
    def act(input: Input) = {
      // Is this the right way to catch exceptions for an async call ?
      Smile.grab[FlowAggregate].requestToCreate(input) match {
        case Success(output) => sender() ! output
        case Failure(e) => sender() ! akka.actor.Status.Failure(e)
      }
    }  
  }

//
// The Command 
// 

  case class Input(fqFlowName: String, netName: String = "Default", priority: Int = 1, initDocument: String = "{}", teamCode: Option[String] = None) extends CommandInput {
    /**
     * Serialises through the companion's implicit jsonWrites. Json.obj always builds an object, so
     * the cast to JsObject holds.
     */
    def toJson: JsObject = Json.toJson(this).asInstanceOf[JsObject]

    /**
     * Null fields print as "null" instead of throwing. teamCode prints as Some(...) or None.
     */
    override def toString = s"RequestToCreateCommand.Input(" + s"""fqFlowName=${if ( fqFlowName == null ) "null" else fqFlowName.toString}""" + "," + s"""netName=${if ( netName == null ) "null" else netName.toString}""" + "," + s"""priority=${priority.toString}""" + "," + s"""initDocument=${if ( initDocument == null ) "null" else initDocument.toString}""" + "," + s"""teamCode=${if ( teamCode == null ) "null" else teamCode.toString}""" + s")"
  }

  object Input {
    implicit val jsonWrites: Writes[Input] = new Writes[Input] {
      def writes(me: Input) = Json.obj(
        "fqFlowName" -> Json.toJson(me.fqFlowName),
        "netName" -> Json.toJson(me.netName),
        "priority" -> Json.toJson(me.priority),
        "initDocument" -> Json.toJson(me.initDocument),
        "teamCode" -> Json.toJson(me.teamCode)
      )
    }
  }

  type DomainRef = com.quamevex.valeydomain.aggregate.flow.DomainRef

  val fqName = "ValeyDomain::Flow.requestToCreate"
  
  /**
   * Lazy, so the annotated DomainStreamHandler is looked up in Smile on first access, not when the
   * object is initialised.
   */
  override lazy val streamHandler = Some(Smile.instanceOfWithNamedAnnotated[com.iteration3.smile.domain.command.DomainStreamHandler]("com.quamevex.valeystream.stream.ValeyStreamEvent"))

  /**
   * Runs the command body for the given domain reference. Constraint checking happens separately
   * in Require.
   */
  def prod(input: Input, pre: Pre, domainRef: DomainRef): (EventRaised, Output) = new FlowAggregateCode(domainRef).requestToCreate.apply(input, pre)

//
// Code
//

  class EventRaised(val flowCreateRequested: FlowCreateRequested)(val tagging: Tagging = new Tagging()) extends CommandEventRaised {
    /**
     * The tagging is not carried over. Unless a Tagging is in implicit scope or passed explicitly,
     * the copy gets a fresh one.
     */
    def copy(flowCreateRequested: FlowCreateRequested = flowCreateRequested)(implicit tag: Tagging = new Tagging()) = new EventRaised(flowCreateRequested)(tag)

    val eventList = List(
    flowCreateRequested
      )
    }

    object EventRaised {
      def apply(flowCreateRequested: FlowCreateRequested)(implicit tag: Tagging = new Tagging()) = new EventRaised(flowCreateRequested)(tag)
    }

    case class Output(flowId: ObjectId) extends CommandOutput {
      def toJson: JsObject = Json.toJson(this).asInstanceOf[JsObject]

      override def toString = s"Output(" + s"""flowId=${if ( flowId == null ) "null" else flowId.toString}""" + s")"
    }

    object Output {
      implicit val jsonWrites: Writes[Output] = new Writes[Output] {
        def writes(me: Output) = Json.obj(
          "flowId" -> Json.toJson(me.flowId)
        )
      }
    }

    /**
     * Carries no data. The require argument is not kept as a field.
     */
    class Pre(require: Require) extends CommandPre {

    }

    case class Require(input: Input, domainRef: DomainRef) extends CommandRequire {
      import input._

      def forceCompute() = {}

      /**
       * Each constraint is keyed by the same name in both maps. If fqFlowName is unknown,
       * netExists and canCreateDocument default to true, so only flowNameExists can fail. This
       * avoids asking about nets or documents of a flow that does not exist.
       */
      override def go(): Map[String,String] = {
        import domainRef._

        val flowNameExists = flow.flowNameExists(fqFlowName)
        val flowNameExistsConstraintMessage = s"failed:flowNameExists"

        // The net and document checks only run when the flow exists
        val netExists = if ( flowNameExists ) flow.netExistsForFlow(fqFlowName, netName) else true
        val netExistsConstraintMessage = s"failed:netExists"

        // initDocument and fqFlowName come from the imported input, which defaults initDocument to
        // "{}".
        val canCreateDocument = if ( flowNameExists ) flow.canCreateDocument(fqFlowName, initDocument) else true
        val canCreateDocumentConstraintMessage = s"failed:canCreateDocument"

        def messages(flowNameExists: String, netExists: String, canCreateDocument: String): Map[String,String] = {
          Map[String,String]("flowNameExists" -> flowNameExists, "netExists" -> netExists, "canCreateDocument" -> canCreateDocument)
        }

        def constraints(flowNameExists: Boolean, netExists: Boolean, canCreateDocument: Boolean): Map[String,Boolean] = {
          Map[String,Boolean]("flowNameExists" -> flowNameExists, "netExists" -> netExists, "canCreateDocument" -> canCreateDocument)
        }

        ConstraintsChecker.checkConstraints(constraints(flowNameExists, netExists, canCreateDocument), messages(flowNameExistsConstraintMessage, netExistsConstraintMessage, canCreateDocumentConstraintMessage))
      }
    }

    /**
     * Returns f unchanged, for command bodies that need the Pre.
     */
    def withPre(f: (Input, Pre) => (EventRaised, Output)) = f

    /**
     * Adapts a body that only needs the input by ignoring the Pre argument.
     */
    def apply(f: Input => (EventRaised, Output)) = (input: Input, pre: Pre) => f(input)

    def createDomainRef: DomainRef = Smile.grab[DomainRef]

    def createRequire(input: Input, domainRef: DomainRef) = Require(input, domainRef)

    def createPre(require: Require) = new Pre(require)

    def createVerify(input: Input, domainRef: DomainRef, pre: Pre, output: Output, eventRaised: EventRaised): Verify = {
      new Verify(input, domainRef, pre, output, eventRaised)
    }

    /**
     * Checks no constraints: both maps are empty.
     */
    class Verify(input: Input, domainRef: DomainRef, pre: Pre, output: Output, eventRaised: EventRaised) extends CommandVerify {
      override def go(): Map[String,String] = {
        def constraints(): Map[String,Boolean] = {
          Map[String,Boolean]()
        }
        
        def messages(): Map[String,String] = {
          Map[String,String]()
        }

        ConstraintsChecker.checkConstraints(constraints(), messages())
      }
    }

  }

  /**
   * Binds the generic command type members to this command's classes.
   */
  trait RequestToCreateCommandTypes extends CommandTypes {
    type Input = RequestToCreateCommand.Input
    type Output = RequestToCreateCommand.Output
    type EventRaised = RequestToCreateCommand.EventRaised
    type DomainRef = com.quamevex.valeydomain.aggregate.flow.DomainRef
    type Require = RequestToCreateCommand.Require
    type Pre = RequestToCreateCommand.Pre
    type Verify = RequestToCreateCommand.Verify
  }
