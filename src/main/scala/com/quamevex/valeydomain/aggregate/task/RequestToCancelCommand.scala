/*
 * Defines the task "request to cancel" command as pieces that the command framework wires
 * together. Input carries the task id and an optional reason. Require checks that the task exists.
 * Pre and Output are empty, and Verify checks nothing. EventRaised wraps one TaskCancelRequested
 * event. prod asks the task aggregate code for that event and pairs it with an empty Output. An
 * actor mixing in ActorFragment takes queued messages and either runs the command on its
 * TaskAggregate and replies, or hands the input to execute.
 */
package com.quamevex.valeydomain.aggregate.task
import play.api.libs.json.Json
import scala.util.{ Success, Failure }
import akka.actor.Status.{ Failure => AkkaFailure }
import com.iteration3._
import com.iteration3.Smile._
import com.iteration3.smile.common.ConstraintsChecker._
import com.iteration3.smile.stream.Tagging
import com.quamevex.valeystream.stream._
import com.iteration3.smile.ObjectId

object RequestToCancelCommand extends smile.domain.command.Command[RequestToCancelCommandTypes] {
  /** A command-set caller queues the command; only with ack does it get the output, or the failure. */
  case class QMessage(commandSet: com.quamevex.valeydomain.commandset.task.TaskCommandSet, input: Input, ack: Boolean) extends smile.domain.command.CommandQMessage
  trait ActorFragment { this: akka.actor.Actor =>
    /**
     * With ack set, the aggregate runs the command and this method replies to the sender; with ack
     * unset, the input goes to execute and no reply is sent from here.
     */
    def act(m: QMessage): Unit = if (m.ack) act(m.input) else execute(m.input)
    def act(input: Input): Unit = {
      // A failure is wrapped in Status.Failure, so an ask future fails instead of completing with
      // a bare throwable.
      grab[TaskAggregate].requestToCancel(input) match {
        case Success(output) => sender ! output
        case Failure(e) => sender ! AkkaFailure(e)
      }
    }
  }

  type DomainRef = com.quamevex.valeydomain.aggregate.task.DomainRef
  
  case class Input(taskId: ObjectId, reason: Option[String] = None) extends smile.domain.command.CommandInput {
    def toJson = Json.toJson(this).asInstanceOf[play.api.libs.json.JsObject]

    /**
     * The null checks keep toString from throwing on fields set to null. For example, Input(null,
     * None) prints RequestToCancelCommand.Input(taskId=null,reason=None).
     */
    override def toString(): String =
      "RequestToCancelCommand.Input(" +
        (if (taskId == null) "taskId=null" else "taskId=" + taskId.toString) + "," +
        (if (reason == null) "reason=null" else "reason=" + reason.toString) + ")"
  }
  object Input {
    import play.api.libs.json._
    import com.iteration3.smile._
  
    /**
     * toJson on Input depends on this writer. Its cast to JsObject holds because writes always
     * builds a Json.obj.
     */
    implicit val jsonWrites: Writes[Input] = new Writes[Input] { 
      def writes(me:Input) = Json.obj(
        "taskId" -> Json.toJson(me.taskId),
        "reason" -> Json.toJson(me.reason)
      )
    }
  }
  
  case class Require(
    input: Input,
    domainRef: DomainRef
  ) extends smile.domain.command.CommandRequire {
    def forceCompute(): Unit = {}
  
    /**
     * Returns whatever checkConstraints gives for one rule: the task id must exist in the task
     * domain. The constraint and its "failed:taskIdExists" message share the key "taskIdExists",
     * which pairs each check with its message.
     */
    def go(): Map[String, String] = {
      val taskIdExists: Boolean = domainRef.task.taskIdExists(input.taskId)
      val taskIdExistsConstraintMessage: String = s"failed:taskIdExists"

      def messages = Map("taskIdExists" -> taskIdExistsConstraintMessage)

      def constraints = Map(
        "taskIdExists" -> taskIdExists
      )

      checkConstraints(constraints, messages)
    }
  }
  
  /**
   * Holds only the Require it was built from. prod passes it to the aggregate code.
   */
  class Pre(
    require: Require
  ) extends smile.domain.command.CommandPre {
  }
  
  case class Output(
  ) extends smile.domain.command.CommandOutput {
    def toJson = Json.toJson(this).asInstanceOf[play.api.libs.json.JsObject]

    override def toString(): String = "Output()"
  }
  object Output {
    import play.api.libs.json._
  
    implicit val jsonWrites: Writes[Output] = new Writes[Output] { 
      def writes(me:Output) = Json.obj(
      )
    }
  }
  
  class EventRaised(
    val requested: TaskCancelRequested
  )(val tagging: Tagging = new Tagging()) extends smile.domain.command.CommandEventRaised {
    def copy(requested: TaskCancelRequested = requested)(implicit tag: Tagging = new Tagging()) = new EventRaised(requested)(tag)

    /**
     * Always a single-element list holding the requested event.
     */
    val eventList = List(
      requested
    )
  }
  object EventRaised {
    def apply(requested: TaskCancelRequested)(implicit tag: Tagging = new Tagging()) = new EventRaised(requested)(tag)
  }
  
  class Verify(
    input: Input,
    domainRef: DomainRef,
    pre: Pre,
    output: Output,
    eventRaised: EventRaised
  ) extends smile.domain.command.CommandVerify {
    /**
     * Both maps are empty, so no post-condition is checked.
     */
    def go(): Map[String, String] = {
      def constraints = Map[String, Boolean](
      )

      def messages = Map[String, String](
      )

      checkConstraints(constraints, messages)
    }
  }
  
  def withPre(f: (Input, Pre) => EventRaised): (Input, Pre) => EventRaised = f
  
  /**
   * Adapts a handler that ignores Pre to the (Input, Pre) shape that withPre also returns.
   */
  def apply(f: Input => EventRaised): (Input, Pre) => EventRaised = {
    (input, pre) => f(input)
  }
  
  /**
   * The event comes from the aggregate code built over domainRef. The Output is always the empty
   * Output().
   */
  def prod(input: Input, pre: Pre, domainRef: DomainRef): (EventRaised, Output) = {
    TaskAggregateCode(domainRef).requestToCancel(input, pre) -> Output()
  }
  
  def createDomainRef: DomainRef = grab[DomainRef]
  def createRequire(input: Input, domainRef: DomainRef) = Require(input, domainRef)
  def createPre(require: Require) = new Pre(require)
  def createVerify(input: Input, domainRef: DomainRef, pre: Pre, output: Output, eventRaised: EventRaised) = new Verify(input, domainRef, pre, output, eventRaised)
  
  val fqName = "ValeyDomain::Task.requestToCancel"
  
  /**
   * The handler is looked up by the stream event's class name on first use, not at object
   * initialisation.
   */
  override lazy val streamHandler = Some(instanceOfWithNamedAnnotated[smile.domain.command.DomainStreamHandler]("com.quamevex.valeystream.stream.ValeyStreamEvent"))
}

/**
 * Binds each abstract command type to its concrete class in RequestToCancelCommand.
 */
trait RequestToCancelCommandTypes extends smile.domain.command.CommandTypes {
  type Input = RequestToCancelCommand.Input
  type Output = RequestToCancelCommand.Output
  type EventRaised = RequestToCancelCommand.EventRaised
  type DomainRef = com.quamevex.valeydomain.aggregate.task.DomainRef
  type Require = RequestToCancelCommand.Require
  type Pre = RequestToCancelCommand.Pre
  type Verify = RequestToCancelCommand.Verify
}
