/*
 * Defines the proceed command for a task. The actor fragment passes an Input that holds only a
 * taskId to TaskAggregate.proceed, then replies with the empty Output or an akka Status.Failure.
 * Require lets the command run only when the task is deferred, and Verify checks nothing. prod
 * wraps the TaskProceedRequested event that TaskAggregateCode produces and pairs it with an empty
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

object ProceedCommand extends Command[ProceedCommandTypes] {
  trait ActorFragment { this: akka.actor.Actor =>
    /**
     * The failure is sent as Status.Failure so that an ask from the sender fails, rather than
     * receiving the exception as an ordinary reply.
     */
    def act(input: Input): Unit = grab[TaskAggregate].proceed(input) match {
      case Success(output) => sender ! output
      case Failure(e) => sender ! AkkaFailure(e)
    }
  }

  type DomainRef = com.quamevex.valeydomain.aggregate.task.DomainRef

  val fqName = "ValeyDomain::Task.proceed"
  lazy val streamHandler = Some(instanceOfWithNamedAnnotated[DomainStreamHandler]("com.quamevex.valeystream.stream.ValeyStreamEvent"))
  lazy val streamWriter: Option[StreamWriter] = Some(com.quamevex.valeystream.ValeyStreamWriter)

  case class Input(taskId: ObjectId) extends CommandInput {
    def toJson = Json.toJson(this)(Input.jsonWrites).asInstanceOf[JsObject]
  }
  object Input {
    implicit val jsonWrites: Writes[Input] = new Writes[Input] {
      // Only taskId is written, because Input has no other field.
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
      // For a task that is not deferred, this constraint is false and the result carries
      // "failed:taskDeferred" under the same key.
      checkConstraints(Map("taskDeferred" -> task.isDeferred(input.taskId)), Map("taskDeferred" -> "failed:taskDeferred"))
    }
  }

  class Pre(require: Require) extends CommandPre

  class Verify(input: Input, domainRef: DomainRef, pre: Pre, output: Output, eventRaised: EventRaised) extends CommandVerify {
    /**
     * Empty constraint and message maps, so verification always has nothing to report.
     */
    def go(): Map[String, String] = checkConstraints(Map[String, Boolean](), Map[String, String]())
  }

  /**
   * The tagging sits in a second parameter list. It defaults to a fresh Tagging unless one is
   * passed in.
   */
  class EventRaised(val proceedRequested: TaskProceedRequested)(val tagging: Tagging = new Tagging) extends CommandEventRaised {
    val eventList = List(proceedRequested)
  }
  object EventRaised {
    def apply(proceedRequested: TaskProceedRequested)(implicit tag: Tagging = new Tagging) = new EventRaised(proceedRequested)(tag)
  }

  /**
   * The aggregate code supplies the event, and the Output is always empty.
   */
  def prod(input: Input, pre: Pre, domainRef: DomainRef): (EventRaised, Output) = TaskAggregateCode(domainRef).proceed(input, pre) -> Output()
  def createDomainRef: DomainRef = grab[DomainRef]
  def createRequire(input: Input, domainRef: DomainRef) = Require(input, domainRef)
  def createPre(require: Require) = new Pre(require)
  def createVerify(input: Input, domainRef: DomainRef, pre: Pre, output: Output, eventRaised: EventRaised) = new Verify(input, domainRef, pre, output, eventRaised)
}

trait ProceedCommandTypes extends CommandTypes {
  type Input = ProceedCommand.Input
  type Output = ProceedCommand.Output
  type EventRaised = ProceedCommand.EventRaised
  type DomainRef = com.quamevex.valeydomain.aggregate.task.DomainRef
  type Require = ProceedCommand.Require
  type Pre = ProceedCommand.Pre
  type Verify = ProceedCommand.Verify
}
