/*
 * Defines the deallocate command for a task. The actor fragment passes an Input to the
 * TaskAggregate that grab returns, then replies with the Output or an akka Status.Failure. Require
 * lets the command run only when the task is allocated, and Verify checks nothing afterwards. prod
 * takes the single TaskDeallocated event from TaskAggregateCode and pairs it with an empty Output.
 * DeallocateCommandTypes binds the Command type members to these nested classes.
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

object DeallocateCommand extends Command[DeallocateCommandTypes] {
  trait ActorFragment { this: akka.actor.Actor =>
    /**
     * A failed Try is wrapped in akka Status.Failure, so an ask from the sender fails its future
     * instead of completing with the exception as a value.
     */
    def act(input: Input): Unit = grab[TaskAggregate].deallocate(input) match {
      case Success(output) => sender ! output
      case Failure(e) => sender ! AkkaFailure(e)
    }
  }

  type DomainRef = com.quamevex.valeydomain.aggregate.task.DomainRef

  val fqName = "ValeyDomain::Task.deallocate"
  /**
   * Being lazy, the annotated handler is looked up on first access, not when the object is
   * initialised.
   */
  lazy val streamHandler = Some(instanceOfWithNamedAnnotated[DomainStreamHandler]("com.quamevex.valeystream.stream.ValeyStreamEvent"))
  lazy val streamWriter: Option[StreamWriter] = Some(com.quamevex.valeystream.ValeyStreamWriter)

  case class Input(taskId: ObjectId, whoDidIt: Option[String] = None) extends CommandInput {
    def toJson = Json.toJson(this)(Input.jsonWrites).asInstanceOf[JsObject]
  }
  object Input {
    implicit val jsonWrites: Writes[Input] = new Writes[Input] {
      // A None whoDidIt is written as JsNull, so the key is always present. Json.obj always builds
      // a JsObject, so the cast in toJson holds.
      def writes(me: Input) = Json.obj("taskId" -> me.taskId, "whoDidIt" -> me.whoDidIt)
    }
  }

  case class Output() extends CommandOutput {
    def toJson = Json.obj()
  }

  case class Require(input: Input, domainRef: DomainRef) extends CommandRequire {
    def forceCompute(): Unit = {}
    def go(): Map[String, String] = {
      import domainRef._
      // The key must be the same in both maps, so that a task that is not allocated reports
      // "failed:taskAllocated".
      checkConstraints(Map("taskAllocated" -> task.isAllocated(input.taskId)), Map("taskAllocated" -> "failed:taskAllocated"))
    }
  }

  class Pre(require: Require) extends CommandPre

  class Verify(input: Input, domainRef: DomainRef, pre: Pre, output: Output, eventRaised: EventRaised) extends CommandVerify {
    /**
     * No postconditions are checked: both maps are empty, so verification has nothing to report.
     */
    def go(): Map[String, String] = checkConstraints(Map[String, Boolean](), Map[String, String]())
  }

  class EventRaised(val deallocated: TaskDeallocated)(val tagging: Tagging = new Tagging) extends CommandEventRaised {
    val eventList = List(deallocated)
  }
  object EventRaised {
    def apply(deallocated: TaskDeallocated)(implicit tag: Tagging = new Tagging) = new EventRaised(deallocated)(tag)
  }

  def prod(input: Input, pre: Pre, domainRef: DomainRef): (EventRaised, Output) = TaskAggregateCode(domainRef).deallocate(input, pre) -> Output()
  def createDomainRef: DomainRef = grab[DomainRef]
  def createRequire(input: Input, domainRef: DomainRef) = Require(input, domainRef)
  def createPre(require: Require) = new Pre(require)
  def createVerify(input: Input, domainRef: DomainRef, pre: Pre, output: Output, eventRaised: EventRaised) = new Verify(input, domainRef, pre, output, eventRaised)
}

/**
 * Points the abstract types of CommandTypes at the classes nested in DeallocateCommand, so
 * Command[DeallocateCommandTypes] uses them.
 */
trait DeallocateCommandTypes extends CommandTypes {
  type Input = DeallocateCommand.Input
  type Output = DeallocateCommand.Output
  type EventRaised = DeallocateCommand.EventRaised
  type DomainRef = com.quamevex.valeydomain.aggregate.task.DomainRef
  type Require = DeallocateCommand.Require
  type Pre = DeallocateCommand.Pre
  type Verify = DeallocateCommand.Verify
}
