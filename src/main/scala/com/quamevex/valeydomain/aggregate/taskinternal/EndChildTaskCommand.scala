/*
 * Defines the end-child-task command: an Input holding a task id, an empty Output, Require and
 * Verify stages, and an EventRaised wrapping one ChildTaskEnded event. The factory methods build
 * the Require, Pre and Verify stages from the input and a DomainRef. prod runs the domain logic on
 * a new TaskInternalAggregateCode bound to the DomainRef. ActorFragment instead hands the input to
 * the aggregate looked up through Smile and replies to the sender.
 */
package com.quamevex.valeydomain.aggregate.taskinternal

import scala.util.{Try, Success, Failure}
import com.iteration3.smile._
import com.iteration3.Smile
import com.iteration3.smile.stream._
import com.iteration3.smile.common._
import com.quamevex.valeystream.stream.ChildTaskEnded

import com.iteration3.smile.domain.command._

object EndChildTaskCommand extends Command[EndChildTaskCommandTypes] {

  val fqName = "ValeyDomain::TaskInternal.endChildTask"

  case class Input(taskId: ObjectId) extends CommandInput {
    /**
     * The cast to JsObject holds because jsonWrites builds its value with Json.obj.
     */
    def toJson = play.api.libs.json.Json.toJson(this)(Input.jsonWrites).asInstanceOf[play.api.libs.json.JsObject]

    /**
     * A null taskId is printed as text rather than dereferenced, so Input(null) gives
     * "EndChildTaskCommand.Input(taskId=null)".
     */
    override def toString() = s"EndChildTaskCommand.Input(${"taskId=" + (if (taskId == null) "null" else taskId.toString)})"
  }

  object Input {
    implicit val jsonWrites = new play.api.libs.json.Writes[Input] {
      def writes(me: Input) = play.api.libs.json.Json.obj(
        "taskId" -> play.api.libs.json.Json.toJson(me.taskId)
      )
    }
  }

  case class Output() extends CommandOutput {
    def toJson = play.api.libs.json.Json.toJson(this)(Output.jsonWrites).asInstanceOf[play.api.libs.json.JsObject]

    override def toString() = "Output()"
  }

  object Output {
    implicit val jsonWrites = new play.api.libs.json.Writes[Output] {
      // With no fields listed, an Output serializes to {}.
      def writes(me: Output) = play.api.libs.json.Json.obj(
    )
    }
}

  case class Require(input: Input, domainRef: DomainRef) extends CommandRequire {
    
    def forceCompute() {}

    def _messages: Map[String, String] = Map(
    )

    /**
     * Both maps are empty, so go and failFirst hand ConstraintsChecker nothing to check.
     */
    def _constraints: Map[String, () => Boolean] = Map(
    )

    def go() = ConstraintsChecker.checkConstraints(_constraints, _messages)

    def failFirst() = ConstraintsChecker.checkConstraintsFailFirst(_constraints)
    
  }

  class Pre(require: Require) extends CommandPre
  
  /**
   * The event sits in the first parameter list and the tagging in the second; eventList holds just
   * that one event.
   */
  class EventRaised(val ended: ChildTaskEnded)(val tagging: Tagging = new Tagging())
      extends CommandEventRaised {
    val eventList = ended :: Nil

    /**
     * The tag is taken implicitly, so a copy gets the Tagging in scope at the call, or a new one,
     * not this instance's tagging.
     */
    def copy(ended: ChildTaskEnded = ended)(implicit tag:Tagging = new Tagging()): EventRaised = new EventRaised(ended)(tag)
  }

  object EventRaised {
    def apply(ended: ChildTaskEnded)(implicit tag: Tagging = new Tagging()) = new EventRaised(ended)(tag)
  }

  class Verify(input: Input, domainRef: DomainRef, pre: Pre, output: Output, eventRaised: EventRaised) extends CommandVerify {

    def go() = {
      def messages: Map[String, String] = Map(
      )

      def constraints: Map[String, () => Boolean] = Map(
      )

      ConstraintsChecker.checkConstraints(
        constraints,
        messages)
    }
  }

  trait ActorFragment { this: akka.actor.Actor ⇒
    // Replies to the sender with the output, or with a failure status
    def act(input: Input) {
      // sender is read here, so act must run while the actor is handling the message.
      Smile.grab[TaskInternalAggregate].endChildTaskNow(input) match {
        case Success(output) => sender ! output
        case Failure(e) => sender ! akka.actor.Status.Failure(e)
      }
    }
  }
  
  type DomainRef = com.quamevex.valeydomain.aggregate.taskinternal.DomainRef

  /**
   * Being a lazy Try, a failed lookup is caught on first access and not when the object loads.
   */
  lazy val streamHandler: Try[DomainStreamHandler] = Try { Smile.grabWithNamedAnnotated[DomainStreamHandler]("com.quamevex.valeystream.stream.ValeyStreamEvent") }

  lazy val streamWriter: Option[StreamWriter] = Some(com.quamevex.valeystream.ValeyStreamWriter)

  /**
   * Returns a pair: the result of endChildTask, then a new empty Output.
   */
  def prod(input: Input, pre: Pre, domainRef: DomainRef) = {
    (new TaskInternalAggregateCode()(domainRef).endChildTask(input, pre),
     Output())
  }

  def withPre(f: (Input, Pre) => EventRaised): (Input, Pre) => EventRaised = f
  /**
   * Wraps a function that ignores Pre into the (Input, Pre) shape; withPre returns its argument
   * unchanged.
   */
  def apply(f: Input => EventRaised): (Input, Pre) => EventRaised = { (input, pre) => f(input) }

  /**
   * Each call does a new lookup through Smile.
   */
  def createDomainRef: DomainRef = Smile.grab[DomainRef]
  def createRequire(input: Input, domainRef: DomainRef): Require = Require(input, domainRef)
  def  createPre(require: Require): Pre = new Pre(require)

  def createVerify(input: Input, domainRef: DomainRef, pre: Pre, output: Output, eventRaised: EventRaised): Verify = new Verify(input, domainRef, pre, output, eventRaised)
}
