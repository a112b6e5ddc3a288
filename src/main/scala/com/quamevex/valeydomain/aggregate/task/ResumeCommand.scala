/*
 * Defines the resume command for a suspended task. The actor fragment passes an Input that holds
 * only a taskId to TaskAggregate.resume, then replies with the empty Output or an akka
 * Status.Failure. Require lets the command run only when the task is suspended, and Verify checks
 * nothing. prod wraps the TaskResumed event from TaskAggregateCode and pairs it with an empty
 * Output.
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

object ResumeCommand extends Command[ResumeCommandTypes] {
  trait ActorFragment { this: akka.actor.Actor =>
    /**
     * A Failure is wrapped in Status.Failure so that an ask from the sender fails its future.
     */
    def act(input: Input): Unit = grab[TaskAggregate].resume(input) match {
      case Success(output) => sender ! output
      case Failure(e) => sender ! AkkaFailure(e)
    }
  }

  type DomainRef = com.quamevex.valeydomain.aggregate.task.DomainRef

  val fqName = "ValeyDomain::Task.resume"
  lazy val streamHandler = Some(instanceOfWithNamedAnnotated[DomainStreamHandler]("com.quamevex.valeystream.stream.ValeyStreamEvent"))
  /**
   * Both stream members are lazy, so they are resolved on first access, not at object
   * initialisation.
   */
  lazy val streamWriter: Option[StreamWriter] = Some(com.quamevex.valeystream.ValeyStreamWriter)

  case class Input(taskId: ObjectId) extends CommandInput {
    def toJson = Json.toJson(this)(Input.jsonWrites).asInstanceOf[JsObject]
  }
  object Input {
    implicit val jsonWrites: Writes[Input] = new Writes[Input] {
      def writes(me: Input) = Json.obj("taskId" -> me.taskId)
    }
  }

  case class Output() extends CommandOutput {
    def toJson = Json.obj()
  }

  case class Require(input: Input, domainRef: DomainRef) extends CommandRequire {
    def forceCompute(): Unit = {}
    def go(): Map[String, String] = {
      import domainRef._
      // If isSuspended is false for the taskId, the constraint fails and "failed:taskSuspended" is
      // reported under the same key.
      checkConstraints(Map("taskSuspended" -> task.isSuspended(input.taskId)), Map("taskSuspended" -> "failed:taskSuspended"))
    }
  }

  class Pre(require: Require) extends CommandPre

  class Verify(input: Input, domainRef: DomainRef, pre: Pre, output: Output, eventRaised: EventRaised) extends CommandVerify {
    /**
     * No postconditions are checked: both maps are empty.
     */
    def go(): Map[String, String] = checkConstraints(Map[String, Boolean](), Map[String, String]())
  }

  /**
   * The tagging defaults to a fresh Tagging unless one is passed in the second parameter list.
   */
  class EventRaised(val resumed: TaskResumed)(val tagging: Tagging = new Tagging) extends CommandEventRaised {
    val eventList = List(resumed)
  }
  object EventRaised {
    def apply(resumed: TaskResumed)(implicit tag: Tagging = new Tagging) = new EventRaised(resumed)(tag)
  }

  /**
   * The event comes from the aggregate code, and the Output is always empty.
   */
  def prod(input: Input, pre: Pre, domainRef: DomainRef): (EventRaised, Output) = TaskAggregateCode(domainRef).resume(input, pre) -> Output()
  def createDomainRef: DomainRef = grab[DomainRef]
  def createRequire(input: Input, domainRef: DomainRef) = Require(input, domainRef)
  def createPre(require: Require) = new Pre(require)
  def createVerify(input: Input, domainRef: DomainRef, pre: Pre, output: Output, eventRaised: EventRaised) = new Verify(input, domainRef, pre, output, eventRaised)
}

trait ResumeCommandTypes extends CommandTypes {
  type Input = ResumeCommand.Input
  type Output = ResumeCommand.Output
  type EventRaised = ResumeCommand.EventRaised
  type DomainRef = com.quamevex.valeydomain.aggregate.task.DomainRef
  type Require = ResumeCommand.Require
  type Pre = ResumeCommand.Pre
  type Verify = ResumeCommand.Verify
}
