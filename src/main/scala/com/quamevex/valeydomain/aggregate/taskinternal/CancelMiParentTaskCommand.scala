/*
 * Defines the cancelMiParentTask command of the task-internal aggregate: its input, an empty
 * output, the event sets it can raise, and the check hooks around the run. An actor that mixes in
 * ActorFragment passes the Input to the aggregate and replies with the result or with a failure
 * status. The parameter types fix the order of the other hooks: a Require built from Input and
 * DomainRef feeds createPre, prod then yields the raised events and an Output, and createVerify
 * needs all of these. Three EventRaised shapes are defined: a pending cancellation with child
 * cancel requests, a finished cancellation, and a task that had already ended.
 */
package com.quamevex.valeydomain.aggregate.taskinternal

import com.iteration3.Smile
import com.iteration3.smile._
import com.iteration3.smile.domain.command._
import play.api.libs.json.{ JsObject, Json, Writes }
import com.iteration3.smile.common.ConstraintsChecker
import com.quamevex.valeystream.stream._

object CancelMiParentTaskCommand extends Command[CancelMiParentTaskCommandTypes] {

  /**
   * Returns the given function unchanged, so a handler that needs Pre fits the same signature as
   * one built with apply.
   */
  def withPre(f: (Input, Pre) => EventRaised): (Input, Pre) => EventRaised = f

  /**
   * Lifts a handler that only reads Input into the two-argument form by dropping the Pre argument.
   */
  def apply(f: Input => EventRaised): (Input, Pre) => EventRaised =
    (input: Input, pre: Pre) => f(input)

  trait ActorFragment {
    // The self-type means this fragment can only be mixed into an Akka actor, which is what gives
    // it sender.
    this: akka.actor.Actor =>
    def act(input: Input): Unit = {
      // A failure is wrapped in Status.Failure so that an ask from the caller completes with that
      // exception instead of waiting for a reply until it times out.
      Smile.grab[TaskInternalAggregate].cancelMiParentTask(input) match {
        case scala.util.Success(output) => sender ! output
        case scala.util.Failure(e) => sender ! akka.actor.Status.Failure(e)
      }
    }
  }
  
  // Input
  case class Input(
    taskId: com.iteration3.smile.ObjectId, 
    reason: Option[String] = None, 
    sourceId: com.iteration3.smile.ObjectId
  ) extends CommandInput {
    def toJson: JsObject = {
      // The cast holds because jsonWrites always builds a JsObject.
      Json.toJson(this)(Input.jsonWrites).asInstanceOf[JsObject]
    }
    /**
     * Each field is checked for null before toString is called on it, so logging a partly built
     * Input cannot throw a NullPointerException.
     */
    override def toString(): String = s"CancelMiParentTaskCommand.Input(${if(taskId == null) "taskId=null" else s"taskId=${taskId.toString}"},${if(reason == null) "reason=null" else s"reason=${reason.toString}"},${if(sourceId == null) "sourceId=null" else s"sourceId=${sourceId.toString}"})"
  }  
  object Input {
    implicit val jsonWrites =
      new Writes[Input] { 
        // A reason of None is written through Play's Option writer, so the key may be left out
        // instead of set to null.
        def writes(me: Input): JsObject = Json.obj( 
          "taskId" -> me.taskId,
          "reason" -> me.reason,
          "sourceId" -> me.sourceId
        )
      }
  }

  // Output
  case class Output(

  ) extends CommandOutput {
    def toJson: JsObject = {
      Json.toJson(this)(Output.jsonWrites).asInstanceOf[JsObject]
    }
  }  
  
  object Output {
    implicit val jsonWrites =
      new Writes[Output] {
        // Output has no fields, so it serialises to the empty object {}.
        def writes(me: Output): JsObject = {
          Json.obj( 
            
          )
        }
      }
  }

  // EventRaised
  trait EventRaised extends CommandEventRaised {
    /**
     * Each of these three accessors returns null here, and each subclass overrides only its own to
     * return itself; for example, on an EventRaisedCancelled, _cancelled is the instance while
     * _apply and _terminated stay null, which is how a caller tells the shapes apart.
     */
    def _apply: EventRaised.EventRaisedApply = null
    def _cancelled: EventRaised.EventRaisedCancelled = null
    def _terminated: EventRaised.EventRaisedTerminated = null
 }

  object EventRaised {

    class EventRaisedApply (      
      val pending: TaskPendingCancelled,
      val childCancelRequestList: List[TaskCancelRequested] = scala.collection.immutable.Nil
    )
    (
      val tagging: com.iteration3.smile.stream.Tagging
    ) extends EventRaised
    {
      override def _apply: EventRaisedApply = this
      /**
       * The child request list is added as a single element after pending, not spread into
       * separate entries.
       */
      val eventList = {
        List(
          pending,
          childCancelRequestList
        )
      }

      /**
       * The new instance takes the implicit Tagging in scope, or a fresh one if none is in scope;
       * the tagging of this instance is not carried over.
       */
      def copy(
        pending: TaskPendingCancelled = pending,
        childCancelRequestList: List[TaskCancelRequested] = childCancelRequestList
      )
      (implicit tag: com.iteration3.smile.stream.Tagging = new com.iteration3.smile.stream.Tagging()): EventRaisedApply = {
        new EventRaisedApply(
          pending,
          childCancelRequestList
        )(tag)
      }
    }
    
    class EventRaisedCancelled (      
      val cancelled: TaskCancelled,
      val outboundEnabled: Option[OutboundConnectorEnabled] = None
    )
    (
      val tagging: com.iteration3.smile.stream.Tagging
    ) extends EventRaised
    {
      override def _cancelled: EventRaisedCancelled = this
      /**
       * outboundEnabled is stored as an Option element, so None still takes up one entry.
       */
      val eventList = {
        List(
          cancelled,
          outboundEnabled
        )
      }

      def copy(
        cancelled: TaskCancelled = cancelled,
        outboundEnabled: Option[OutboundConnectorEnabled] = outboundEnabled
      )
      (implicit tag: com.iteration3.smile.stream.Tagging = new com.iteration3.smile.stream.Tagging()): EventRaisedCancelled = {
        new EventRaisedCancelled(
          cancelled,
          outboundEnabled
        )(tag)
      }
    }
    
    class EventRaisedTerminated (      
      val terminated: TaskAlreadyTerminated
    )
    (
      val tagging: com.iteration3.smile.stream.Tagging
    ) extends EventRaised
    {
      override def _terminated: EventRaisedTerminated = this
      val eventList = {
        List(terminated)
      }

      def copy(
        terminated: TaskAlreadyTerminated = terminated
      )
      (implicit tag: com.iteration3.smile.stream.Tagging = new com.iteration3.smile.stream.Tagging()): EventRaisedTerminated = {
        new EventRaisedTerminated(
          terminated
        )(tag)
      }
    }
    
    /**
     * Each factory below defaults its tag to a new Tagging, so events built without an implicit in
     * scope each get their own tagging.
     */
    def apply(
      pending: TaskPendingCancelled,
      childCancelRequestList: List[TaskCancelRequested] = scala.collection.immutable.Nil
    )
    (implicit tag: com.iteration3.smile.stream.Tagging = new com.iteration3.smile.stream.Tagging()): EventRaisedApply = {
      new EventRaisedApply(
        pending,
        childCancelRequestList
      )(tag)
    }

    def cancelled(
      cancelled: TaskCancelled,
      outboundEnabled: Option[OutboundConnectorEnabled] = None
    )
    (implicit tag: com.iteration3.smile.stream.Tagging = new com.iteration3.smile.stream.Tagging()): EventRaisedCancelled = {
      new EventRaisedCancelled(
        cancelled,
        outboundEnabled
      )(tag)
    }

    def terminated(
      terminated: TaskAlreadyTerminated
    )
    (implicit tag: com.iteration3.smile.stream.Tagging = new com.iteration3.smile.stream.Tagging()): EventRaisedTerminated = {
      new EventRaisedTerminated(
        terminated
      )(tag)
    }
  }

  override val fqName: String = "ValeyDomain::TaskInternal.cancelMiParentTask"

  override lazy val streamHandler: Some[DomainStreamHandler] =
    // Being lazy, the named handler lookup runs on first access rather than when the object is
    // initialised.
    Some(Smile.instanceOfWithNamedAnnotated[DomainStreamHandler]("com.quamevex.valeystream.stream.ValeyStreamEvent"))

  // Command
  def createDomainRef: DomainRef = {
    Smile.grab[DomainRef]
  }

  class Pre(require: Require) extends CommandPre
  
  def createPre(require: Require): Pre = new Pre(require)

  case class Require(input: Input, domainRef: DomainRef) extends CommandRequire {
    /**
     * Has an empty body, so the call has no effect.
     */
    def forceCompute(): Unit = {

    }

    def go(): Map[String, String] = {
      // Constraints and messages are both empty maps, so the checker has nothing to test.
      def constraints = Map[String, String](
      )
      def messages = Map[String, String]()
      ConstraintsChecker.checkConstraints(constraints, messages)
    }
  }
  
  def createRequire(input: Input, domainRef: DomainRef): Require = Require(input, domainRef)

  type DomainRef = com.quamevex.valeydomain.aggregate.taskinternal.DomainRef

  /**
   * A new TaskInternalAggregateCode is built over domainRef for each call; its events are paired
   * with a fresh empty Output.
   */
  def prod(input: Input, pre: Pre, domainRef: DomainRef) = (
    new TaskInternalAggregateCode(domainRef).cancelMiParentTask(input, pre), 
    Output()
  )

  class Verify(
    input: Input, 
    domainRef: DomainRef, 
    pre: Pre, 
    output: Output, 
    eventRaised: EventRaised) extends CommandVerify {
  
    def go(): Map[String, String] = {
      def messages = Map[String, String](
      )

      def constraints = Map[String, String](
      )

      ConstraintsChecker.checkConstraints(constraints, messages)
    }
  }
  
  /**
   * Both output and eventRaised come from prod, so this can only be called after prod has run.
   */
  def createVerify(input: CancelMiParentTaskCommand.Input, domainRef: CancelMiParentTaskCommand.DomainRef, pre: CancelMiParentTaskCommand.Pre, output: CancelMiParentTaskCommand.Output, eventRaised: CancelMiParentTaskCommand.EventRaised): Verify =
    new Verify(input, domainRef, pre, output, eventRaised)

}

/**
 * Binds the abstract types of Command to the nested classes above, which is how the object's
 * member signatures line up with the framework's.
 */
trait CancelMiParentTaskCommandTypes extends CommandTypes {
  type Input = CancelMiParentTaskCommand.Input
  type Output = CancelMiParentTaskCommand.Output
  type EventRaised = CancelMiParentTaskCommand.EventRaised
  type DomainRef = com.quamevex.valeydomain.aggregate.taskinternal.DomainRef
  type Require = CancelMiParentTaskCommand.Require
  type Pre = CancelMiParentTaskCommand.Pre
  type Verify = CancelMiParentTaskCommand.Verify
}
