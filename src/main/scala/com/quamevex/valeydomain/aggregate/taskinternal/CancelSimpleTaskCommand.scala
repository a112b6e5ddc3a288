/*
 * Describes the cancel-task command for the framework. prod runs the aggregate's cancelSimpleTask
 * with the input and Pre, and pairs the raised events with an empty Output. The actor fragment
 * instead calls an aggregate fetched through Smile.grab and replies to the sender. The create
 * methods build the DomainRef, Require, Pre and Verify objects. Results come back as one of two
 * EventRaised forms: a cancellation with optional cleanup and outbound events, or a single
 * already-terminated event.
 */
package com.quamevex.valeydomain.aggregate.taskinternal

import com.quamevex.valeystream.stream._

import play.api.libs.json.JsObject
import play.api.libs.json.Json
import play.api.libs.json.Writes
import akka.pattern.pipe
import scala.concurrent.ExecutionContext.Implicits.global
import scala.util.{ Success, Failure }
import com.iteration3._
import com.iteration3.smile.{ ObjectId, ObjectIdWrites }
import com.iteration3.smile.stream.Tagging
import com.iteration3.smile.domain.command.{ Command, CommandInput, CommandOutput, CommandEventRaised, CommandPre, CommandRequire, CommandVerify }
import com.iteration3.smile.common.ConstraintsChecker

object CancelSimpleTaskCommand extends Command[CancelSimpleTaskCommandTypes] {

  type DomainRef = com.quamevex.valeydomain.aggregate.taskinternal.DomainRef

  /**
   * A fresh TaskInternalAggregateCode is built over domainRef on every call; Output has no fields,
   * so all results travel in the EventRaised half of the pair.
   */
  def prod(input: Input, pre: Pre, domainRef: DomainRef) :(EventRaised, Output) = {
    new TaskInternalAggregateCode(domainRef).cancelSimpleTask(input, pre) -> Output()
    
  }

  trait ActorFragment {
    this: akka.actor.Actor =>

    /**
     * The reply goes to the sender of the message being handled; a Failure is wrapped in
     * Status.Failure so an ask-based caller gets a failed future rather than an ordinary reply.
     */
    def act(input: Input) = {
      Smile.grab[TaskInternalAggregate].cancelSimpleTask(input) match {
        case Success(output) =>
          sender ! output
        case Failure(e) =>
          sender ! akka.actor.Status.Failure(e)
      }
    }
  }

  case class Input(
      taskId: ObjectId 
      , reason: Option[String] = None
      , sourceId: ObjectId 
      
      ) extends CommandInput {
    def toJson: JsObject = {
      Json.toJson(this).asInstanceOf[JsObject]
    }
    /**
     * Each field is null-checked before printing; reason prints as its Option, for example
     * reason=None.
     */
    override def toString() = {
      "CancelSimpleTaskCommand.Input(" +
        (if (taskId == null) "taskId=null" else "taskId=" + taskId.toString) + "," +
        (if (reason == null) "reason=null" else "reason=" + reason.toString) + "," +
        (if (sourceId == null) "sourceId=null" else "sourceId=" + sourceId.toString) + 
        ")"
    }

  }
  object Input {
    /**
     * Field names in the JSON object match the case class parameters one for one.
     */
    implicit val jsonWrites: Writes[Input] = new Writes[Input] {
      def writes(me: Input): JsObject = Json.obj(
          "taskId" -> Json.toJson(me.taskId),
          "reason" -> Json.toJson(me.reason),
          "sourceId" -> Json.toJson(me.sourceId)

        )
    }
  }

  case class Output(
       
      ) extends CommandOutput {
    def toJson: JsObject = {
      Json.toJson(this).asInstanceOf[JsObject]
    }
    override def toString() = "Output()"
  }
  object Output {
    implicit val jsonWrites: Writes[Output] = new Writes[Output] {
      def writes(me: Output): JsObject = Json.obj(

        )
    }
  }

  trait EventRaised extends CommandEventRaised {
    /**
     * Both accessors default to null, and each subclass overrides only its own to return itself,
     * so callers tell the two forms apart by which one is non-null.
     */
    def _apply: EventRaised.EventRaisedApply = null
    def _terminated: EventRaised.EventRaisedTerminated = null
  }
  object EventRaised {

    def apply(
        cleanUpEx: Option[TaskCleanupExceptionOccurred] = None
      , cancelled: TaskCancelled 
      , outboundEnabled: Option[OutboundConnectorEnabled] = None
      
      )(implicit tag: Tagging = new Tagging()): EventRaisedApply = {
      return new EventRaisedApply(
          cleanUpEx = cleanUpEx
        , cancelled = cancelled
        , outboundEnabled = outboundEnabled
        
        )(tag)
    }
    def terminated(
          terminated: TaskAlreadyTerminated
      )(implicit tag: Tagging = new Tagging()) = new EventRaisedTerminated(terminated = terminated)(tag)

    class EventRaisedApply (
          val cleanUpEx: Option[TaskCleanupExceptionOccurred] = None
        , val cancelled: TaskCancelled 
        , val outboundEnabled: Option[OutboundConnectorEnabled] = None
        
        )(val tagging: Tagging) extends EventRaised {
      /**
       * copy reuses the current fields but not the current tagging, so the copy gets a new Tagging
       * unless a tag is passed or in implicit scope.
       */
      def copy(
          cleanUpEx: Option[TaskCleanupExceptionOccurred] = cleanUpEx
        , cancelled: TaskCancelled = cancelled
        , outboundEnabled: Option[OutboundConnectorEnabled] = outboundEnabled
        )(implicit tag: Tagging = new Tagging()): EventRaisedApply = new EventRaisedApply(cleanUpEx, cancelled, outboundEnabled)(tag)

      override def _apply: EventRaisedApply = this

      /**
       * Optional events stay wrapped beside the plain cancelled event, so the list always has
       * three entries, for example List(None, cancelled, None) when only cancelled is set.
       */
      val eventList = List( 
          cleanUpEx
        , cancelled
        , outboundEnabled
        )

    }

    class EventRaisedTerminated (
        val terminated: TaskAlreadyTerminated  
      )(val tagging: Tagging) extends EventRaised {
      def copy(
          terminated: TaskAlreadyTerminated = terminated
        )(implicit tag: Tagging = new Tagging()): EventRaisedTerminated = new EventRaisedTerminated(terminated)(tag)

      override def _terminated: EventRaisedTerminated = this

      val eventList = List( 
          terminated 
        )

    }

  }

  
  class Pre(require: Require) extends CommandPre {
    
  }
  case class Require(
     input: Input 
   , domainRef: DomainRef)
  extends CommandRequire {
    def forceCompute() = {
    }
     // With both maps empty, ConstraintsChecker is given nothing to check.
     def go() = ConstraintsChecker.checkConstraints(constraints, messages)
     private  def messages: Map[String, String] = {
       Map()
     }
     private def constraints: Map[String, String] = {
       Map()
     }
  }
  class Verify(input: Input 
   , domainRef: DomainRef
   , pre: Pre
   , output: Output
   , eventRaised: EventRaised
  ) extends CommandVerify {
    /**
     * Verify also passes empty maps, so it checks none of the input, output or events it receives.
     */
    def go() = ConstraintsChecker.checkConstraints(constraints, messages)
     private  def messages: Map[String, String] = {
       Map()
     }
     private def constraints: Map[String, String] = {
       Map()
     }
  }
  
  val fqName = "ValeyDomain::TaskInternal.cancelSimpleTask"
  /**
   * Being lazy, the named DomainStreamHandler lookup runs on first access only.
   */
  override lazy val streamHandler = {
      Some(Smile.instanceOfWithNamedAnnotated[com.iteration3.smile.domain.command.DomainStreamHandler]("com.quamevex.valeystream.stream.ValeyStreamEvent"))
  }
  
  def withPre(f: (Input, Pre) => EventRaised) = f
  /**
   * Adapts an input-only function to the (Input, Pre) shape that withPre returns, ignoring the
   * Pre.
   */
  def apply(f: (Input) => EventRaised) = (input: Input, _: Pre) => f(input) 
  
  /**
   * A DomainRef is fetched through Smile.grab on each call, not cached.
   */
  def createDomainRef = Smile.grab[DomainRef]
  def createRequire(input: Input, domainRef: DomainRef) = Require(input = input, domainRef = domainRef)
  def createPre(require: Require) = new Pre(require = require)
  def createVerify(input: Input, domainRef: DomainRef, pre: Pre, output: Output, eventRaised: EventRaised) = 
    new Verify(input = input, domainRef = domainRef, pre = pre, output = output, eventRaised = eventRaised)
  
  
}
