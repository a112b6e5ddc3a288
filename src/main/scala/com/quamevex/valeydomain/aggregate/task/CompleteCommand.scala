/*
 * Defines the complete task command. Require admits it only when the task is started or in
 * exception and its output has been saved. prod gets one event from TaskAggregateCode.complete,
 * typed only as ValeyStreamEvent, and pairs it with an empty Output; Verify checks nothing.
 * ActorFragment runs TaskAggregate.complete and replies with the Output or an akka Status.Failure.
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

object CompleteCommand extends Command[CompleteCommandTypes] {
  trait ActorFragment { this: akka.actor.Actor =>
    def act(input: Input): Unit = grab[TaskAggregate].complete(input) match {
      case Success(output) => sender ! output
      case Failure(e) => sender ! AkkaFailure(e)
    }
  }

  type DomainRef = com.quamevex.valeydomain.aggregate.task.DomainRef

  val fqName = "ValeyDomain::Task.complete"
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
      // Both keys are checked together. A task in exception with saved output passes, and a
      // started task without saved output fails with "failed:outputSaved". A task neither started
      // nor in exception, with output unsaved, fails both keys.
      checkConstraints(Map(
        "taskStarted" -> (task.isStarted(input.taskId) || task.isInException(input.taskId)),
        "outputSaved" -> task.isOutputSaved(input.taskId)), Map("taskStarted" -> "failed:taskStarted", "outputSaved" -> "failed:outputSaved"))
    }
  }

  class Pre(require: Require) extends CommandPre

  class Verify(input: Input, domainRef: DomainRef, pre: Pre, output: Output, eventRaised: EventRaised) extends CommandVerify {
    def go(): Map[String, String] = checkConstraints(Map[String, Boolean](), Map[String, String]())
  }

  /**
   * The event is typed as the general ValeyStreamEvent, so TaskAggregateCode.complete is not tied
   * to one event class here.
   */
  class EventRaised(val completed: ValeyStreamEvent)(val tagging: Tagging = new Tagging) extends CommandEventRaised {
    val eventList = List(completed)
  }
  object EventRaised {
    def apply(completed: ValeyStreamEvent)(implicit tag: Tagging = new Tagging) = new EventRaised(completed)(tag)
  }

  /**
   * Output never varies, so the raised event is the only result of completing a task.
   */
  def prod(input: Input, pre: Pre, domainRef: DomainRef): (EventRaised, Output) = TaskAggregateCode(domainRef).complete(input, pre) -> Output()
  def createDomainRef: DomainRef = grab[DomainRef]
  def createRequire(input: Input, domainRef: DomainRef) = Require(input, domainRef)
  def createPre(require: Require) = new Pre(require)
  def createVerify(input: Input, domainRef: DomainRef, pre: Pre, output: Output, eventRaised: EventRaised) = new Verify(input, domainRef, pre, output, eventRaised)
}

trait CompleteCommandTypes extends CommandTypes {
  type Input = CompleteCommand.Input
  type Output = CompleteCommand.Output
  type EventRaised = CompleteCommand.EventRaised
  type DomainRef = com.quamevex.valeydomain.aggregate.task.DomainRef
  type Require = CompleteCommand.Require
  type Pre = CompleteCommand.Pre
  type Verify = CompleteCommand.Verify
}
