/*
 * Defines the pull command, which allocates the next available task of a flow step to a user. The
 * Input names a flow, a task and a user. Require checks that nextToPull finds work for the flow
 * and task names. prod returns both the TaskAllocated event and an Output carrying the taskId. The
 * actor fragment replies with that Output or with an akka Status.Failure.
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

object PullCommand extends Command[PullCommandTypes] {
  trait ActorFragment { this: akka.actor.Actor =>
    /**
     * Success sends the Output, with its taskId, back to the sender. Failure wraps the exception
     * in Status.Failure so that an ask fails.
     */
    def act(input: Input): Unit = grab[TaskAggregate].pull(input) match {
      case Success(output) => sender ! output
      case Failure(e) => sender ! AkkaFailure(e)
    }
  }

  type DomainRef = com.quamevex.valeydomain.aggregate.task.DomainRef

  val fqName = "ValeyDomain::Task.pull"
  lazy val streamHandler = Some(instanceOfWithNamedAnnotated[DomainStreamHandler]("com.quamevex.valeystream.stream.ValeyStreamEvent"))
  lazy val streamWriter: Option[StreamWriter] = Some(com.quamevex.valeystream.ValeyStreamWriter)

  case class Input(fqFlowName: String, taskName: String, userName: String) extends CommandInput {
    def toJson = Json.toJson(this)(Input.jsonWrites).asInstanceOf[JsObject]
  }
  object Input {
    implicit val jsonWrites: Writes[Input] = new Writes[Input] {
      // All three strings are written as they are, under keys that match the field names.
      def writes(me: Input) = Json.obj("fqFlowName" -> me.fqFlowName, "taskName" -> me.taskName, "userName" -> me.userName)
    }
  }

  case class Output(taskId: ObjectId) extends CommandOutput {
    /**
     * The Output carries data: the id of the task that was pulled.
     */
    def toJson = Json.obj("taskId" -> taskId)
  }

  case class Require(input: Input, domainRef: DomainRef) extends CommandRequire {
    def forceCompute(): Unit = {}
    def go(): Map[String, String] = {
      import domainRef._
      // Only fqFlowName and taskName feed nextToPull, so userName plays no part in this check. If
      // nextToPull returns None, workAvailable is false and "failed:workAvailable" is reported.
      checkConstraints(Map("workAvailable" -> task.nextToPull(input.fqFlowName, input.taskName).isDefined), Map("workAvailable" -> "failed:workAvailable"))
    }
  }

  class Pre(require: Require) extends CommandPre

  class Verify(input: Input, domainRef: DomainRef, pre: Pre, output: Output, eventRaised: EventRaised) extends CommandVerify {
    def go(): Map[String, String] = checkConstraints(Map[String, Boolean](), Map[String, String]())
  }

  class EventRaised(val allocated: TaskAllocated)(val tagging: Tagging = new Tagging) extends CommandEventRaised {
    val eventList = List(allocated)
  }
  object EventRaised {
    def apply(allocated: TaskAllocated)(implicit tag: Tagging = new Tagging) = new EventRaised(allocated)(tag)
  }

  /**
   * Unlike prod in the sibling commands, TaskAggregateCode.pull returns the event and the Output
   * together, so the taskId it picks reaches the caller.
   */
  def prod(input: Input, pre: Pre, domainRef: DomainRef): (EventRaised, Output) = TaskAggregateCode(domainRef).pull(input, pre)
  def createDomainRef: DomainRef = grab[DomainRef]
  def createRequire(input: Input, domainRef: DomainRef) = Require(input, domainRef)
  def createPre(require: Require) = new Pre(require)
  def createVerify(input: Input, domainRef: DomainRef, pre: Pre, output: Output, eventRaised: EventRaised) = new Verify(input, domainRef, pre, output, eventRaised)
}

/**
 * Maps each CommandTypes member onto the classes in PullCommand.
 */
trait PullCommandTypes extends CommandTypes {
  type Input = PullCommand.Input
  type Output = PullCommand.Output
  type EventRaised = PullCommand.EventRaised
  type DomainRef = com.quamevex.valeydomain.aggregate.task.DomainRef
  type Require = PullCommand.Require
  type Pre = PullCommand.Pre
  type Verify = PullCommand.Verify
}
