/*
 * Defines the force-complete command for a task, which can be started directly or from a queued
 * QMessage. Each path reaches TaskAggregate.forceComplete, and the reply is the Output or an akka
 * Status.Failure. Require lets the command run only when the task is active, and Verify checks
 * nothing. prod takes the single event from TaskAggregateCode and pairs it with an empty Output.
 * That event is typed only as ValeyStreamEvent, not as a task-specific event class.
 */
package com.quamevex.valeydomain.aggregate.task

import akka.actor.Status.{Failure => AkkaFailure}
import com.iteration3.Smile._
import com.iteration3.smile.{ObjectId, ObjectIdWrites}
import com.iteration3.smile.common.ConstraintsChecker._
import com.iteration3.smile.domain.command._
import com.iteration3.smile.stream.{StreamWriter, Tagging}
import com.quamevex.valeystream.stream._
import play.api.libs.json._
import scala.util.{Failure, Success}

object ForceCompleteCommand extends Command[ForceCompleteCommandTypes] {
  /**
   * Carries the command set, the input and an ack flag. The first act below routes the message on
   * that flag.
   */
  case class QMessage(commandSet: com.quamevex.valeydomain.commandset.task.TaskCommandSet, input: Input, ack: Boolean) extends CommandQMessage
  trait ActorFragment { this: akka.actor.Actor =>
    /**
     * With ack set, act(input) runs and replies to the sender. Without it, the input goes to
     * execute, and no reply is sent from this method.
     */
    def act(m: QMessage): Unit = if (m.ack) act(m.input) else execute(m.input)
    def act(input: Input): Unit = grab[TaskAggregate].forceComplete(input) match {
      case Success(output) => sender ! output
      case Failure(e) => sender ! AkkaFailure(e)
    }
  }

  type DomainRef = com.quamevex.valeydomain.aggregate.task.DomainRef

  val fqName = "ValeyDomain::Task.forceComplete"
  lazy val streamHandler = Some(instanceOfWithNamedAnnotated[DomainStreamHandler]("com.quamevex.valeystream.stream.ValeyStreamEvent"))
  lazy val streamWriter: Option[StreamWriter] = Some(com.quamevex.valeystream.ValeyStreamWriter)

  /**
   * outputJson defaults to "{}". It stays a raw string, and jsonWrites writes it as a JSON string
   * value, not as a parsed object.
   */
  case class Input(taskId: ObjectId, outputJson: String = "{}", whoDidIt: Option[String] = None) extends CommandInput {
    def toJson = Json.toJson(this)(Input.jsonWrites).asInstanceOf[JsObject]
  }
  object Input {
    implicit val jsonWrites: Writes[Input] = new Writes[Input] {
      def writes(me: Input) = Json.obj("taskId" -> me.taskId, "outputJson" -> me.outputJson, "whoDidIt" -> me.whoDidIt)
    }
  }

  case class Output() extends CommandOutput {
    def toJson = Json.obj()
  }

  case class Require(input: Input, domainRef: DomainRef) extends CommandRequire {
    def forceCompute(): Unit = {}
    def go(): Map[String, String] = {
      import domainRef._
      // The shared key "taskActive" pairs the check with its message. A task that is not active
      // reports "failed:taskActive".
      checkConstraints(Map("taskActive" -> task.isActive(input.taskId)), Map("taskActive" -> "failed:taskActive"))
    }
  }

  class Pre(require: Require) extends CommandPre

  class Verify(input: Input, domainRef: DomainRef, pre: Pre, output: Output, eventRaised: EventRaised) extends CommandVerify {
    /**
     * Both maps are empty, so no postcondition is checked after the event is raised.
     */
    def go(): Map[String, String] = checkConstraints(Map[String, Boolean](), Map[String, String]())
  }

  /**
   * Any ValeyStreamEvent that forceComplete returns is accepted here, because the parameter uses
   * that general type.
   */
  class EventRaised(val forceCompleted: ValeyStreamEvent)(val tagging: Tagging = new Tagging) extends CommandEventRaised {
    val eventList = List(forceCompleted)
  }
  object EventRaised {
    /**
     * An implicit Tagging in scope at the call site is used. If there is none, a new Tagging is
     * created.
     */
    def apply(forceCompleted: ValeyStreamEvent)(implicit tag: Tagging = new Tagging) = new EventRaised(forceCompleted)(tag)
  }

  def prod(input: Input, pre: Pre, domainRef: DomainRef): (EventRaised, Output) = TaskAggregateCode(domainRef).forceComplete(input, pre) -> Output()
  def createDomainRef: DomainRef = grab[DomainRef]
  def createRequire(input: Input, domainRef: DomainRef) = Require(input, domainRef)
  def createPre(require: Require) = new Pre(require)
  def createVerify(input: Input, domainRef: DomainRef, pre: Pre, output: Output, eventRaised: EventRaised) = new Verify(input, domainRef, pre, output, eventRaised)
}

trait ForceCompleteCommandTypes extends CommandTypes {
  type Input = ForceCompleteCommand.Input
  type Output = ForceCompleteCommand.Output
  type EventRaised = ForceCompleteCommand.EventRaised
  type DomainRef = com.quamevex.valeydomain.aggregate.task.DomainRef
  type Require = ForceCompleteCommand.Require
  type Pre = ForceCompleteCommand.Pre
  type Verify = ForceCompleteCommand.Verify
}
