/*
 * Suspends an active task by raising TaskSuspended. Require.go checks two conditions together
 * through the domain reference: that the task is active and that it is not already suspended. prod
 * builds the event from the task row through TaskAggregateCode.suspend and pairs it with an empty
 * Output, and Verify checks nothing more. ActorFragment lets an actor run the command on a bare
 * Input and answers the sender with the result.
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

object SuspendCommand extends Command[SuspendCommandTypes] {
  trait ActorFragment { this: akka.actor.Actor =>
    /**
     * A successful Try sends the Output; a failed one sends Status.Failure with the exception.
     */
    def act(input: Input): Unit = grab[TaskAggregate].suspend(input) match {
      case Success(output) => sender ! output
      case Failure(e) => sender ! AkkaFailure(e)
    }
  }

  type DomainRef = com.quamevex.valeydomain.aggregate.task.DomainRef

  val fqName = "ValeyDomain::Task.suspend"
  lazy val streamHandler = Some(instanceOfWithNamedAnnotated[DomainStreamHandler]("com.quamevex.valeystream.stream.ValeyStreamEvent"))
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
      // Both conditions go in at once, each with its own label. Example: an active task that is
      // already suspended gives taskActive true and notSuspended false, so the failing condition
      // is labelled failed:notSuspended. A task that is neither active nor suspended fails only
      // taskActive.
      checkConstraints(Map(
        "taskActive" -> task.isActive(input.taskId),
        "notSuspended" -> !task.isSuspended(input.taskId)), Map("taskActive" -> "failed:taskActive", "notSuspended" -> "failed:notSuspended"))
    }
  }

  class Pre(require: Require) extends CommandPre

  class Verify(input: Input, domainRef: DomainRef, pre: Pre, output: Output, eventRaised: EventRaised) extends CommandVerify {
    /**
     * Empty maps, so nothing is verified after the event is built.
     */
    def go(): Map[String, String] = checkConstraints(Map[String, Boolean](), Map[String, String]())
  }

  class EventRaised(val suspended: TaskSuspended)(val tagging: Tagging = new Tagging) extends CommandEventRaised {
    val eventList = List(suspended)
  }
  object EventRaised {
    /**
     * Uses an implicit Tagging if one is in scope, otherwise a new one.
     */
    def apply(suspended: TaskSuspended)(implicit tag: Tagging = new Tagging) = new EventRaised(suspended)(tag)
  }

  /**
   * Pre is passed on and not read by TaskAggregateCode.suspend.
   */
  def prod(input: Input, pre: Pre, domainRef: DomainRef): (EventRaised, Output) = TaskAggregateCode(domainRef).suspend(input, pre) -> Output()
  def createDomainRef: DomainRef = grab[DomainRef]
  def createRequire(input: Input, domainRef: DomainRef) = Require(input, domainRef)
  def createPre(require: Require) = new Pre(require)
  def createVerify(input: Input, domainRef: DomainRef, pre: Pre, output: Output, eventRaised: EventRaised) = new Verify(input, domainRef, pre, output, eventRaised)
}

trait SuspendCommandTypes extends CommandTypes {
  type Input = SuspendCommand.Input
  type Output = SuspendCommand.Output
  type EventRaised = SuspendCommand.EventRaised
  type DomainRef = com.quamevex.valeydomain.aggregate.task.DomainRef
  type Require = SuspendCommand.Require
  type Pre = SuspendCommand.Pre
  type Verify = SuspendCommand.Verify
}
