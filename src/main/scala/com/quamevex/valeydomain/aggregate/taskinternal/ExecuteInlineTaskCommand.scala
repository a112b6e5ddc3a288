/*
 * Bundles the input, output, constraint checks, event wrappers and factory methods for running one
 * inline task, picked by its id. An actor that mixes in ActorFragment looks up the
 * TaskInternalAggregate, calls executeInlineTask and replies with the result. prod hands the input
 * and Pre to TaskInternalAggregateCode and pairs the result with an empty Output. Require and
 * Verify run the constraint checker over empty maps. EventRaised holds either a TaskOutputSaved or
 * a TaskExecutionException.
 */
package com.quamevex.valeydomain.aggregate.taskinternal

import akka.actor.Actor
import akka.actor.Status
import com.iteration3.Smile
import com.iteration3.smile.common.ConstraintsChecker
import com.iteration3.smile.domain.command._
import com.iteration3.smile.stream.Tagging
import com.quamevex.valeystream.stream._
import scala.util._

object ExecuteInlineTaskCommand extends Command[ExecuteInlineTaskCommandTypes] {
  trait ActorFragment {
    this: Actor =>
  
    /**
     * Replies to the current sender, so it must run while the actor handles the message; a Failure
     * is wrapped in Status.Failure so that an ask future fails instead of completing with the
     * exception as a value.
     */
    def act(input: Input) = {
      Smile.grab[TaskInternalAggregate].executeInlineTask(input) match {
        case Success(output) => sender ! output
        case Failure(e) => sender ! Status.Failure(e)
      }
    }
  }
  
  import com.iteration3.smile.ObjectIdWrites
  import com.iteration3.smile.ObjectId
  import play.api.libs.json.Json
  import play.api.libs.json.JsObject
  import play.api.libs.json.Writes
  
  type DomainRef = com.quamevex.valeydomain.aggregate.taskinternal.DomainRef
  
  val fqName = "ValeyDomain::TaskInternal.executeInlineTask"
  override lazy val streamHandler = Some(Smile.instanceOfWithNamedAnnotated[DomainStreamHandler]("com.quamevex.valeystream.stream.ValeyStreamEvent"))
  
  case class Input(taskId: ObjectId) extends com.iteration3.smile.domain.command.CommandInput {
    def toJson = {
      Json.toJson(this).asInstanceOf[JsObject]
    }
    /**
     * A null taskId prints as "null" instead of throwing.
     */
    override def toString() = "ExecuteInlineTaskCommand.Input(" + "taskId=" + (if (taskId == null) "null" else taskId.toString()) + ")";
  }
  
  object Input {
    implicit val jsonWrites: Writes[Input] = new Writes[Input] {
      def writes(me: Input) = {
        Json.obj(
          "taskId" -> Json.toJson(me.taskId))
      }
    }
  }
  
  /**
   * The second element is a fresh Output with no fields, so all results of the command come from
   * the first element.
   */
  def prod(input: Input, pre: Pre, domainRef: DomainRef) = (new TaskInternalAggregateCode(domainRef).executeInlineTask(input, pre), Output())
  
  case class Require(input: Input, domainRef: DomainRef) extends com.iteration3.smile.domain.command.CommandRequire {
    def forceCompute() = {
    }
    
    def go() = {
      def messages: Map[String, String] = Map()
      def constraints: Map[String, String] = Map()
      // Both maps are empty here, so no constraint or message is named for this command.
      ConstraintsChecker.checkConstraints(constraints, messages)
    }
  }
  
  class Pre(require: Require) extends com.iteration3.smile.domain.command.CommandPre {
  }
  
  case class Output() extends com.iteration3.smile.domain.command.CommandOutput {
    def toJson = {
      Json.toJson(this).asInstanceOf[JsObject]
    }
    override def toString() = "Output()"
  }
  
  object Output {
    implicit val jsonWrites: Writes[Output] = new Writes[Output] {
      def writes(me: Output) = {
        // Output has no fields, so it serialises as the empty JSON object {}.
        Json.obj(
        )
      }
    }
  }
  
  object EventRaised {
    class EventRaisedApply(val saved: TaskOutputSaved)(val tagging: Tagging) extends EventRaised {
      /**
       * The tagging comes from the implicit parameter, or a new Tagging if none is in scope, and
       * not from this instance, so a plain copy() loses the original tagging.
       */
      def copy(saved: TaskOutputSaved = saved)(implicit tag: Tagging = new Tagging()) = new EventRaisedApply(saved)(tag)
      override def _apply = this
      val eventList = List(saved)
    }
    
    class EventRaisedEx(val exception: TaskExecutionException)(val tagging: Tagging) extends EventRaised {
      def copy(exception: TaskExecutionException = exception)(implicit tag: Tagging = new Tagging()) = new EventRaisedEx(exception)(tag)
      override def _ex = this
      val eventList = List(exception)
    }
    
    def apply(saved: TaskOutputSaved)(implicit tag: Tagging = new Tagging()) = new EventRaisedApply(saved)(tag)
    def ex(exception: TaskExecutionException)(implicit tag: Tagging = new Tagging()) = new EventRaisedEx(exception)(tag)
  }
  
  trait EventRaised extends com.iteration3.smile.domain.command.CommandEventRaised {
    /**
     * Each subclass overrides just one of these to return itself, so a caller tells the two cases
     * apart by which accessor is non-null.
     */
    def _apply: EventRaised.EventRaisedApply = null
    def _ex: EventRaised.EventRaisedEx = null
  }
  
  /**
   * Wraps a producer that ignores the Pre
   */
  def apply(f: Input => EventRaised): (Input, Pre) => EventRaised = {
    (input: Input, pre: Pre) => {
      // The Pre is dropped, so f sees only the input.
      f(input)
    }
  }
  
  /**
   * Uses the given producer of events from input and pre as is
   */
  def withPre(f: (Input, Pre) => EventRaised): (Input, Pre) => EventRaised = {
    f
  }

  
  def createDomainRef = Smile.grab[DomainRef]
  def createRequire(input: Input, domainRef: DomainRef) = new Require(input, domainRef)
  def createPre(require: Require) = new Pre(require)
  def createVerify(input: Input, domainRef: DomainRef, pre: Pre, output: Output, eventRaised: EventRaised) = new Verify(input, domainRef, pre, output, eventRaised)
  
  class Verify(input: Input, domainRef: DomainRef, pre: Pre, output: Output, eventRaised: EventRaised) extends com.iteration3.smile.domain.command.CommandVerify {
    def go() = {
      def messages: Map[String, String] = Map()
      def constraints: Map[String, String] = Map()
      // Like Require.go, this checks empty maps, so verification names no constraint for this
      // command.
      ConstraintsChecker.checkConstraints(constraints, messages)
    }
  }
}
