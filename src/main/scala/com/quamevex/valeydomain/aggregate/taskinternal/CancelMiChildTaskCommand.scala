/*
 * Defines the command that cancels an Mi child task: its input and output, the events it may
 * raise, and the check and reply steps around the aggregate call. The factory signatures set the
 * order of steps: a DomainRef comes from Smile, then a Require is built from the input, a Pre from
 * that Require, then prod runs the aggregate logic, and a Verify is built from everything prod
 * used and returned. EventRaised has two variants: a cancellation with an optional cleanup event,
 * or a report that the task had already terminated. ActorFragment lets an Akka actor run the
 * command and reply with the result or a failure.
 */
package com.quamevex.valeydomain.aggregate.taskinternal

import com.iteration3.Smile
import com.iteration3.smile.common.ConstraintsChecker
import com.iteration3.smile.domain._
import com.iteration3.smile.domain.command._
import com.quamevex.valeydomain._
import com.quamevex.valeydomain.aggregate.taskinternal.TaskInternalAggregate._
import com.iteration3.smile._
import com.iteration3.smile.stream.Tagging
import akka.actor.Status
import play.api.libs.json.{JsObject, Json, Writes}

import scala.util.{Failure, Success}

/**
 * Binds each abstract type of CommandTypes to this command's own classes, so Command can be typed
 * by them.
 */
trait CancelMiChildTaskCommandTypes extends CommandTypes {

  type Input = CancelMiChildTaskCommand.Input;
  type Output = CancelMiChildTaskCommand.Output;
  type EventRaised = CancelMiChildTaskCommand.EventRaised;
  type DomainRef = com.quamevex.valeydomain.aggregate.taskinternal.DomainRef
  type Require = CancelMiChildTaskCommand.Require
  type Pre = CancelMiChildTaskCommand.Pre
  type Verify = CancelMiChildTaskCommand.Verify
}

object CancelMiChildTaskCommand extends Command[CancelMiChildTaskCommandTypes ] {

  import CommonAtom._

  type DomainRef = com.quamevex.valeydomain.aggregate.taskinternal.DomainRef

  //Type definition
  case class Input(taskId: ObjectId, reason: Option[String] = None, sourceId: ObjectId) extends CommandInput {

    /**
     * Serialises through the companion's explicit Writes, whose Json.obj output is always a
     * JsObject, so the cast holds.
     */
    def toJson: JsObject = Json.toJson(this)(Input.jsonWrites).asInstanceOf[JsObject];

    /**
     * Checks each field for null before calling toString on it, so printing a partly built input
     * cannot throw.
     */
    override def toString(): String = "CancelMiChildTaskCommand.Input(" +
      (if (taskId == null) "taskId=null" else "taskId=" + taskId.toString) + "," +
      (if (reason == null) "reason=null" else "reason=" + reason.toString) + "," +
      (if (sourceId == null) "sourceId=null" else "sourceId=" + sourceId.toString) + ")"
  }
  
  object Input {
  
   implicit val jsonWrites = new Writes[Input] {
     def writes(me: Input) = Json.obj(
        "taskId" -> me.taskId,
             "reason" -> me.reason,
             "sourceId" -> me.sourceId
     )
   }
  }

  
  /**
   * Carries no data; a successful cancellation is signalled only by an Output being returned.
   */
  case class Output() extends CommandOutput {

    def toJson: JsObject = Json.toJson(this)(Output.jsonWrites).asInstanceOf[JsObject];

    override def toString(): String = "Output()"
  }
  
  object Output {
    
   implicit val jsonWrites = new Writes[Output] {
     def writes(me: Output) = Json.obj(
     )
   }
  }

  val fqName = "ValeyDomain::TaskInternal.cancelMiChildTask"

  /**
   * Lazy, so the named stream handler is looked up through Smile on first use, not when the object
   * loads.
   */
  lazy val streamHandler: Some[DomainStreamHandler] = Some(Smile.instanceOfWithNamedAnnotated[DomainStreamHandler]("com.quamevex.valeystream.stream.ValeyStreamEvent"));

  import com.quamevex.valeystream.stream._;

  object EventRaised {
   /**
    * Cancellation outcome: the ChildTaskCancelled event, plus a cleanup-exception event when one
    * occurred.
    */
   class EventRaisedApply(val cleanUpEx:Option[TaskCleanupExceptionOccurred]=None, val childCancelled:ChildTaskCancelled)(val tagging:Tagging) extends EventRaised {
    def copy(cleanUpEx:Option[TaskCleanupExceptionOccurred]=this.cleanUpEx, childCancelled:ChildTaskCancelled=this.childCancelled)(implicit tag:Tagging = Tagging()): EventRaisedApply = new EventRaisedApply(cleanUpEx, childCancelled)(tag)
    override def _apply: EventRaisedApply = this;
        // Holds the cleanup Option as it is, followed by the cancellation event.
        val eventList = List(cleanUpEx, childCancelled)
    }
    /**
     * Outcome used when the task has already terminated.
     */
    class EventRaisedTerminated(val terminated:TaskAlreadyTerminated)(val tagging:Tagging) extends EventRaised {
    def copy(terminated:TaskAlreadyTerminated=this.terminated)(implicit tag:Tagging = Tagging()): EventRaisedTerminated = new EventRaisedTerminated(terminated)(tag)
    override def _terminated: EventRaisedTerminated = this;
        val eventList = List(terminated)
    }
    def apply(cleanUpEx:Option[TaskCleanupExceptionOccurred]=None, childCancelled:ChildTaskCancelled)(implicit tag:Tagging = Tagging()) = new EventRaisedApply(cleanUpEx, childCancelled)(tag)
    def terminated(terminated:TaskAlreadyTerminated)(implicit tag:Tagging = Tagging()) = new EventRaisedTerminated(terminated)(tag)
  }
  trait EventRaised extends CommandEventRaised {

    /**
     * Both accessors return null here, and each variant overrides only its own, so a caller finds
     * the variant by which accessor is non-null.
     */
    def _apply: EventRaised.EventRaisedApply = null;

    def _terminated: EventRaised.EventRaisedTerminated = null;
  }
  
    
  
  
  /**
   * Returns f unchanged; it only fixes its type as the two-argument (Input, Pre) form.
   */
  def withPre(f: (Input, Pre) => EventRaised) = f;

  /**
   * Adapts an input-only function to the (Input, Pre) form by ignoring pre.
   */
  def apply(f: Input => EventRaised) = (input: Input, pre: Pre) => f(input);

   
     // Runs the cancellation in TaskInternalAggregateCode and pairs the raised events with an
     // empty Output.
     def prod(input: Input, pre: Pre, domainRef: DomainRef): (EventRaised, Output) = {
       new TaskInternalAggregateCode(domainRef).cancelMiChildTask(input, pre) -> Output()      
     }
   
  
  
  
  def createDomainRef: DomainRef = Smile.grab[DomainRef];

  def createRequire(input: Input, domainRef: DomainRef) = new Require(input, domainRef);

  def createPre(require: Require) = {
    new Pre(require);
  }

  def createVerify(input: Input,
                   domainRef: DomainRef,
                   pre: Pre,
                   output: Output,
                   eventRaised: EventRaised) = new Verify(input, domainRef, pre, output, eventRaised);

  //Context definition
  case class Require(input: Input, domainRef: DomainRef) extends CommandRequire {
    def forceCompute() = {
    }

    import domainRef._;

    /**
     * Both maps are empty, so this command names no require-phase constraint.
     */
    def go() = {

      //for require phase
      lazy val constraints = Map[String, Boolean]();

      lazy val messages = Map[String, String]();
      ConstraintsChecker.checkConstraints(constraints, messages);
    }
  }

  class Pre(require: Require) extends CommandPre {
  }

  class Verify(input: Input,
               domainRef: DomainRef,
               pre: Pre,
               output: Output,
               eventRaised: EventRaised) extends CommandVerify {
    /**
     * As in Require, no constraint is named for the verify phase.
     */
    def go() = {

      lazy val constraints = Map[String, Boolean]();

      lazy val messages = Map[String, String]();
      ConstraintsChecker.checkConstraints(constraints, messages);
    }
  }


  trait ActorFragment {
     this: akka.actor.Actor =>

     /**
      * Calls the aggregate and replies to the sender with the result.
      */
     def act(input: Input): Unit = {
           Smile.grab[TaskInternalAggregate].cancelMiChildTask(input) match {

              case Success(output: Output) =>
                 sender ! output
              case Failure(e) =>
                 // Wrapping the error in Status.Failure makes an ask-pattern future on the
                 // caller's side fail instead of completing with the exception.
                 sender ! Status.Failure(e)
           }

     }
  }
  
}
