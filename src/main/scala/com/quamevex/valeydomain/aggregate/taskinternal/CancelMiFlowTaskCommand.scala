/*
 * Defines a command whose production step builds a TaskInternalAggregateCode for the given
 * DomainRef, calls its cancelMiFlowTask, and pairs the returned events with an Output that has no
 * fields. Require checks conditions before production and Verify checks them afterwards; Verify
 * receives the output and events that prod returned. Both run ConstraintsChecker with empty
 * constraint and message maps. EventRaised has three variants: Apply, Cancelled and Terminated.
 * ActorFragment lets an Actor run the command through TaskInternalAggregate and reply to the
 * sender.
 */
package com.quamevex.valeydomain.aggregate.taskinternal

import akka.actor.Actor

import com.iteration3._
import com.iteration3.Smile._
import com.iteration3.smile._
import com.iteration3.smile.common._
import com.iteration3.smile.domain.command._
import com.iteration3.smile.stream._

import play.api.libs.json._

import com.quamevex.valeystream.stream._

object CancelMiFlowTaskCommand extends Command[CancelMiFlowTaskCommandTypes]{
  type DomainRef = com.quamevex.valeydomain.aggregate.taskinternal.DomainRef
  /**
   * Obtains the DomainRef by type lookup through grab rather than constructing one here.
   */
  def createDomainRef: DomainRef = grab[DomainRef]
  def createRequire(input: Input, domainRef: DomainRef): Require = Require(input, domainRef)
  def createPre(require: Require): Pre = new Pre(require)   
  def createVerify(input: Input, domainRef: DomainRef, pre: Pre, output: Output, eventRaised: EventRaised): Verify = 
    new Verify(input, domainRef, pre, output, eventRaised)

  /**
   * A fresh TaskInternalAggregateCode is built on each call, and whichever EventRaised variant it
   * returns is passed on unchanged.
   */
  def prod(input: Input, pre: Pre, domainRef: DomainRef): (EventRaised,Output) = {
    (new TaskInternalAggregateCode()(domainRef).cancelMiFlowTask(input, pre), Output())
  }  
  val fqName: String = "ValeyDomain::TaskInternal.cancelMiFlowTask"
  /**
   * Lazy, so the named-annotation lookup runs on first access rather than when the object
   * initialises.
   */
  lazy val streamHandler = Some(instanceOfWithNamedAnnotated[DomainStreamHandler]("com.quamevex.valeystream.stream.ValeyStreamEvent")) 

	/**
	 * Only reason has a default (None), so callers must always supply taskId and sourceId.
	 */
	case class Input (
		taskId: ObjectId,
		reason: Option[String] = None,
		sourceId: ObjectId) extends CommandInput {
    def toJson: JsObject = Json.toJson(this)(Input.jsonWrites).asInstanceOf[JsObject]
    /**
     * Each field is checked for null, so a null taskId prints as "taskId=null" instead of throwing
     * from toString.
     */
    override def toString(): String = "CancelMiFlowTaskCommand.Input(" +
      (if (taskId == null) "taskId=null" else "taskId=" + taskId.toString) + "," +
      (if (reason == null) "reason=null" else "reason=" + reason.toString) + "," +
      (if (sourceId == null) "sourceId=null" else "sourceId=" + sourceId.toString) + ")"
  }
  object Input {
    implicit val jsonWrites = new Writes[Input] {
      def writes(me: Input): JsObject = Json.obj(
          "taskId" -> Json.toJson(me.taskId),
          "reason" -> Json.toJson(me.reason),
          "sourceId" -> Json.toJson(me.sourceId)
      )
    }
  }
 
  case class Require(input: Input, domainRef: DomainRef) extends CommandRequire {
    def forceCompute(): Unit = {
    }

    /**
     * Both maps are empty, so no constraint is declared for this command before production.
     */
    def go(): Map[String,String] = {
      ConstraintsChecker.checkConstraints(constraints, messages)
    }
    private def messages: Map[String,String] = {
      Map[String, String]()  
    }
    private def constraints: Map[String,String] = {
      Map[String, String]()
    }
  }

  /**
   * The Require argument is a plain constructor parameter, not a field, and the body never uses
   * it.
   */
  class Pre(require: Require) extends CommandPre {
  }

  case class Output() extends CommandOutput {
    def toJson: JsObject = Json.toJson(this)(Output.jsonWrites).asInstanceOf[JsObject]
    override def toString(): String = "Output()"
  }
  object Output {
    /**
     * Writes an empty JSON object, matching the field-less Output.
     */
    implicit val jsonWrites = new Writes[Output] {
      def writes(me: Output): JsObject = Json.obj(
      )
    }
  }

  /**
   * Each accessor returns null by default. Only the matching subclass overrides its own accessor
   * to return itself, so a non-null result identifies the variant.
   */
  trait EventRaised extends CommandEventRaised {
  	def _apply: EventRaised.EventRaisedApply = null
  	def _cancelled: EventRaised.EventRaisedCancelled = null
  	def _terminated: EventRaised.EventRaisedTerminated = null
  }
  object EventRaised {
    /**
     * When no implicit Tagging is in scope, a new one is created for the event.
     */
    def apply(pending: TaskPendingCancelled,
		  childFlowCancelRequestList: List[FlowCancelRequested] = Nil)
      (implicit tag: Tagging = new Tagging()): EventRaisedApply = new EventRaisedApply(pending,
		  childFlowCancelRequestList)(tag)
    class EventRaisedApply(val pending: TaskPendingCancelled,
		  val childFlowCancelRequestList: List[FlowCancelRequested] = Nil)
      (val tagging: Tagging) extends EventRaised {
      /**
       * Tagging sits in a separate implicit list, so a copy made without an implicit in scope gets
       * a new Tagging rather than this one's tagging.
       */
      def copy(pending: TaskPendingCancelled = pending,
        childFlowCancelRequestList: List[FlowCancelRequested] = childFlowCancelRequestList)
        (implicit tag: Tagging = new Tagging()): EventRaisedApply = new EventRaisedApply(pending,
        childFlowCancelRequestList)(tag)
  	  override def _apply: EventRaisedApply = this  
  	  /**
  	   * The child list is one element, so with three child requests eventList still has size 2.
  	   */
  	  val eventList = List(pending, childFlowCancelRequestList)
    }

    def cancelled(cancelled: TaskCancelled,
		  outboundEnabled: Option[OutboundConnectorEnabled] = None)
      (implicit tag: Tagging = new Tagging()): EventRaisedCancelled = new EventRaisedCancelled(cancelled,
		  outboundEnabled)(tag)
    class EventRaisedCancelled(val cancelled: TaskCancelled,
		  val outboundEnabled: Option[OutboundConnectorEnabled] = None)
      (val tagging: Tagging) extends EventRaised {
      def copy(cancelled: TaskCancelled = cancelled,
        outboundEnabled: Option[OutboundConnectorEnabled] = outboundEnabled)
        (implicit tag: Tagging = new Tagging()): EventRaisedCancelled = new EventRaisedCancelled(cancelled,
        outboundEnabled)(tag)
  	  override def _cancelled: EventRaisedCancelled = this  
  	  /**
  	   * outboundEnabled is kept as an Option, so eventList has size 2 even when it is None.
  	   */
  	  val eventList = List(cancelled, outboundEnabled)
    }

    def terminated(terminated: TaskAlreadyTerminated)
      (implicit tag: Tagging = new Tagging()): EventRaisedTerminated = new EventRaisedTerminated(terminated)(tag)
    class EventRaisedTerminated(val terminated: TaskAlreadyTerminated)
      (val tagging: Tagging) extends EventRaised {
      def copy(terminated: TaskAlreadyTerminated = terminated)
        (implicit tag: Tagging = new Tagging()): EventRaisedTerminated = new EventRaisedTerminated(terminated)(tag)
  	  override def _terminated: EventRaisedTerminated = this  
  	  val eventList = List(terminated)
    }
  }

  /**
   * Its constraint maps are empty as well, so none of the received values are checked.
   */
  class Verify(input: Input, domainRef: DomainRef, pre: Pre, output: Output, eventRaised: EventRaised) extends CommandVerify {
    def go(): Map[String,String] = {
      ConstraintsChecker.checkConstraints(constraints, messages)
    }
    private def messages: Map[String,String] = {
      Map[String, String]()  
    }
    private def constraints: Map[String,String] = {
      Map[String, String]()
    }
  }

  /**
   * The self-type limits this trait to Actors, which is what makes sender() available in act.
   */
  trait ActorFragment  { _: Actor =>
    def act(input: Input): Unit = {
      // The aggregate is looked up on every message, and its cancelMiFlowTask result is matched as
      // a Try.
      Smile.grab[TaskInternalAggregate]
        .cancelMiFlowTask(input) match {
      	case scala.util.Success(output) =>
          sender() ! output
        case scala.util.Failure(e) =>
          // Wrapping the exception in Status.Failure makes an ask-pattern caller's future fail,
          // instead of completing with the exception as its value.
          sender() ! akka.actor.Status.Failure(e)
      }
    }
  }
  /**
   * Adapts a handler that ignores Pre into the two-argument form by dropping the Pre argument.
   */
  def apply(f: Input => EventRaised): (Input, Pre) => EventRaised =
    (input: Input, pre: Pre) => f(input)
  /**
   * Returns the function unchanged, since it already takes Pre.
   */
  def withPre(f: (Input, Pre) => EventRaised): (Input, Pre) => EventRaised =
    f
}

/**
 * Binds each CommandTypes member to the matching class nested in CancelMiFlowTaskCommand.
 */
trait CancelMiFlowTaskCommandTypes extends CommandTypes  {
  type Input = CancelMiFlowTaskCommand.Input
  type Output = CancelMiFlowTaskCommand.Output
  type EventRaised = CancelMiFlowTaskCommand.EventRaised
  type DomainRef = com.quamevex.valeydomain.aggregate.taskinternal.DomainRef
  type Require = CancelMiFlowTaskCommand.Require
  type Pre = CancelMiFlowTaskCommand.Pre
  type Verify = CancelMiFlowTaskCommand.Verify
}
