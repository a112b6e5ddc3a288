/*
 * Allocates a task from inside the task machinery, with no actor entry point. Require.go lets the
 * command through only when the domain reference reports the task allocatable. prod builds the
 * allocation event with a TaskInternalAggregateCode created for each call from this command's own
 * taskinternal DomainRef, and returns it with an empty Output. Verify adds no check.
 * AllocateTaskCommandTypes binds these classes as the command's types.
 */
package com.quamevex.valeydomain.aggregate.taskinternal

import com.iteration3.Smile._
import com.iteration3.smile.{ObjectId, ObjectIdWrites}
import com.iteration3.smile.common.ConstraintsChecker._
import com.iteration3.smile.domain.command._
import com.iteration3.smile.stream.{StreamWriter, Tagging}
import com.quamevex.valeystream.stream._
import play.api.libs.json._

object AllocateTaskCommand extends Command[AllocateTaskCommandTypes] {
  /**
   * This DomainRef is the taskinternal one, not the one in the task package.
   */
  type DomainRef = com.quamevex.valeydomain.aggregate.taskinternal.DomainRef

  val fqName = "ValeyDomain::TaskInternal.allocateTask"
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
      // A task that is not allocatable fails with the label failed:taskAllocatable.
      checkConstraints(Map("taskAllocatable" -> task.isAllocatable(input.taskId)), Map("taskAllocatable" -> "failed:taskAllocatable"))
    }
  }

  class Pre(require: Require) extends CommandPre

  class Verify(input: Input, domainRef: DomainRef, pre: Pre, output: Output, eventRaised: EventRaised) extends CommandVerify {
    def go(): Map[String, String] = checkConstraints(Map[String, Boolean](), Map[String, String]())
  }

  /**
   * Typed as any stream event, so whichever event allocateTask supplies fits.
   */
  class EventRaised(val allocated: ValeyStreamEvent)(val tagging: Tagging = new Tagging) extends CommandEventRaised {
    val eventList = List(allocated)
  }
  object EventRaised {
    /**
     * An implicit Tagging at the call site is used when present; otherwise a new one is made.
     */
    def apply(allocated: ValeyStreamEvent)(implicit tag: Tagging = new Tagging) = new EventRaised(allocated)(tag)
  }

  /**
   * A new TaskInternalAggregateCode is built per call, and the EventRaised it returns is paired
   * with an empty Output.
   */
  def prod(input: Input, pre: Pre, domainRef: DomainRef): (EventRaised, Output) = new TaskInternalAggregateCode(domainRef).allocateTask(input, pre) -> Output()
  def createDomainRef: DomainRef = grab[DomainRef]
  def createRequire(input: Input, domainRef: DomainRef) = Require(input, domainRef)
  def createPre(require: Require) = new Pre(require)
  def createVerify(input: Input, domainRef: DomainRef, pre: Pre, output: Output, eventRaised: EventRaised) = new Verify(input, domainRef, pre, output, eventRaised)
}

trait AllocateTaskCommandTypes extends CommandTypes {
  type Input = AllocateTaskCommand.Input
  type Output = AllocateTaskCommand.Output
  type EventRaised = AllocateTaskCommand.EventRaised
  type DomainRef = com.quamevex.valeydomain.aggregate.taskinternal.DomainRef
  type Require = AllocateTaskCommand.Require
  type Pre = AllocateTaskCommand.Pre
  type Verify = AllocateTaskCommand.Verify
}
