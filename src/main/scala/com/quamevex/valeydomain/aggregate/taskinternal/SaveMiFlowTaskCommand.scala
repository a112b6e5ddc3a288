/*
 * Defines the saveMiFlowTask command for the task-internal aggregate: an Input holding a task id,
 * an empty Output, two alternative event results, and the precondition and verification hooks that
 * the command framework calls. Require.go asks the task lookups on DomainRef whether every child
 * flow of the task has terminated and whether its state can be saved, and reports each failed
 * check under its own message. prod passes the input and Pre to TaskInternalAggregateCode, whose
 * saveMiFlowTask result becomes the EventRaised, and pairs that with an empty Output.
 * ActorFragment lets an actor run the command through the aggregate and reply to the sender.
 */
package com.quamevex.valeydomain.aggregate.taskinternal

import com.iteration3.Smile
import com.iteration3.smile._
import com.iteration3.smile.common.ConstraintsChecker
import com.iteration3.smile.domain.command._
import com.iteration3.smile.stream.Tagging

import play.api.libs.json.Json
import play.api.libs.json.JsObject

import akka.actor.{Actor, Status}

import scala.util.{Failure, Success}

import com.quamevex.valeydomain._
import MainJsonProtocol._
import com.quamevex.valeystream.stream.TaskOutputSaved
import com.quamevex.valeystream.stream.TaskReduceException

object SaveMiFlowTaskCommand extends Command[SaveMiFlowTaskCommandTypes] {
  override val fqName = "ValeyDomain::TaskInternal.saveMiFlowTask"

  def withPre(f: (Input, Pre) => EventRaised): (Input, Pre) => EventRaised = f

  /**
   * Adapts a handler that needs only the input to the (Input, Pre) shape by ignoring the Pre
   * argument.
   */
  def apply(f: Input => EventRaised): (Input, Pre) => EventRaised = (input, pre) => f(input)

  def createDomainRef: DomainRef = Smile.grab[DomainRef]

  def createRequire(input: Input, domainRef: DomainRef): Require = new Require(input, domainRef)

  def createPre(require: Require): Pre = new Pre(require)

  def createVerify(input: Input, domainRef: DomainRef, pre: Pre, output: Output, eventRaised: EventRaised): Verify =
    new Verify(input, domainRef, pre, output, eventRaised)

  /**
   * Resolved through Smile by named annotation on first access only, then cached by the lazy val.
   */
  lazy val streamHandler = Some(
    Smile.instanceOfWithNamedAnnotated[DomainStreamHandler]("com.quamevex.valeystream.stream.ValeyStreamEvent")
  )

  case class Input(taskId: ObjectId) extends CommandInput {
    def toJson: JsObject = Json.toJson(this).asInstanceOf[JsObject]

    /**
     * Matches on null so that a missing taskId prints as taskId=null instead of throwing from
     * x.toString.
     */
    override def toString = s"SaveMiFlowTaskCommand.Input(${
      taskId match {
        case null => "taskId=null"
        case x => s"taskId=${x.toString}"
      }
    })"

  }

  object Input {
    /**
     * Only taskId is written; Input.toJson uses this implicit and casts the result to JsObject.
     */
    implicit val jsonWrites: play.api.libs.json.Writes[SaveMiFlowTaskCommand.Input] = new play.api.libs.json.Writes[SaveMiFlowTaskCommand.Input] {
      def writes(me: SaveMiFlowTaskCommand.Input) = Json.obj(
        "taskId" -> me.taskId
      )
    }
  }

  case class Output() extends CommandOutput {
    def toJson: JsObject = Json.toJson(this).asInstanceOf[JsObject]

    override def toString = "Output()"
  }

  object Output {
    implicit val jsonWrites: play.api.libs.json.Writes[SaveMiFlowTaskCommand.Output] = new play.api.libs.json.Writes[SaveMiFlowTaskCommand.Output] {
      def writes(me: SaveMiFlowTaskCommand.Output) = Json.obj()
    }
  }

  type DomainRef = com.quamevex.valeydomain.aggregate.taskinternal.DomainRef

  def prod(input: Input, pre: Pre, domainRef: DomainRef): (EventRaised, Output) = {
    (
      new TaskInternalAggregateCode(domainRef).saveMiFlowTask(input, pre),
      Output()
    )
  }

  class Verify(input: Input, domainRef: DomainRef, pre: Pre, output: Output, eventRaised: EventRaised) extends CommandVerify
{
  /**
   * Both maps below are empty, so this check has no conditions of its own.
   */
  def go() = ConstraintsChecker.checkConstraints(constraints, messages)

  private def messages: Map[String, String] = {
    Map(
    )
  }

  private def constraints: Map[String, Boolean] = {
    Map(
    )
  }

}

  trait EventRaised extends CommandEventRaised {
    /**
     * Each subclass overrides exactly one of these accessors to return itself and leaves the other
     * null, so a caller can tell the variant by which accessor is non-null: an EventRaisedApply
     * gives _apply non-null and _reduceEx null.
     */
    def _apply: EventRaised.EventRaisedApply = null
    def _reduceEx: EventRaised.EventRaisedReduceEx = null
  }

  object EventRaised {
    class EventRaisedApply(val outputSaved: TaskOutputSaved)(implicit val tagging: Tagging) extends EventRaised {
      /**
       * When no implicit Tagging is in scope, the copy gets a new Tagging instead of reusing
       * this.tagging.
       */
      def copy(outputSaved: TaskOutputSaved = this.outputSaved)(implicit tag: Tagging = new Tagging()): EventRaisedApply =
        new EventRaisedApply(outputSaved)(tag)
      override def _apply = this
      val eventList = List( outputSaved )
    }

    class EventRaisedReduceEx(val reduceEx: TaskReduceException)(implicit val tagging: Tagging) extends EventRaised {
      def copy(reduceEx: TaskReduceException = this.reduceEx)(implicit tag: Tagging = new Tagging()): EventRaisedReduceEx =
        new EventRaisedReduceEx(reduceEx)(tag)
      override def _reduceEx = this
      val eventList = List( reduceEx )
    }

    /**
     * Builds the variant that carries TaskOutputSaved; reduceEx below builds the one that carries
     * TaskReduceException.
     */
    def apply(outputSaved: TaskOutputSaved)(
      implicit tag: Tagging = new Tagging()
    ) = {
      new EventRaisedApply(outputSaved)
    }

    def reduceEx(reduceEx: TaskReduceException)(
      implicit tag: Tagging = new Tagging()
    ) = {
      new EventRaisedReduceEx(reduceEx)
    }

  }

  class Pre(require: Require) extends CommandPre
  case class Require(input: Input, domainRef: DomainRef) extends CommandRequire {
  import domainRef._
  def forceCompute(): Unit = {
  }

  def go() = {
    // Both lookups run before any check, so the second one still runs when the first is false.
    val allChildrenDone = task.allChildrenFlowTerminated(input.taskId)
    val allChildrenDoneConstraintMessage  = s"failed:allChildrenDone"
    val canSaveState = task.canMiFlowSaveState(input.taskId)
    val canSaveStateConstraintMessage  = s"failed:canSaveState"

    // Keys must match those in messages so that the checker can pair each false constraint with
    // its text.
    def constraints: Map[String, Boolean] = {
      Map(
        "allChildrenDone" -> allChildrenDone,
        "canSaveState" -> canSaveState)
    }

    def messages: Map[String, String] = {
      Map(
        "allChildrenDone" -> allChildrenDoneConstraintMessage,
        "canSaveState" -> canSaveStateConstraintMessage)
    }

    ConstraintsChecker.checkConstraints(constraints, messages)
  }

  }

  trait ActorFragment {
    this:Actor =>
    /**
     * Runs the command synchronously and replies to the sender with the output, or with
     * Status.Failure so that an ask from the sender completes as failed.
     */
    def act(input:Input) = {
      Smile.grab[TaskInternalAggregate].saveMiFlowTask(input) match {
        case Success(output) => sender ! output
        case Failure(e) => sender ! Status.Failure(e)
      }
    }

  }

}

/**
 * Binds the framework's abstract command types to the classes nested in SaveMiFlowTaskCommand.
 */
trait SaveMiFlowTaskCommandTypes extends CommandTypes {
  type Input = com.quamevex.valeydomain.aggregate.taskinternal.SaveMiFlowTaskCommand.Input
  type Output = com.quamevex.valeydomain.aggregate.taskinternal.SaveMiFlowTaskCommand.Output
  type EventRaised = com.quamevex.valeydomain.aggregate.taskinternal.SaveMiFlowTaskCommand.EventRaised
  type DomainRef = com.quamevex.valeydomain.aggregate.taskinternal.DomainRef
  type Require = com.quamevex.valeydomain.aggregate.taskinternal.SaveMiFlowTaskCommand.Require
  type Pre = com.quamevex.valeydomain.aggregate.taskinternal.SaveMiFlowTaskCommand.Pre
  type Verify = com.quamevex.valeydomain.aggregate.taskinternal.SaveMiFlowTaskCommand.Verify

}
