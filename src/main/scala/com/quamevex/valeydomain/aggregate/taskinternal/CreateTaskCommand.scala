/*
 * Creates a task entry by raising TaskCreated, and refuses a task id that was already created.
 * Input carries the flow, the task's position and name, its type as a string, its priority and
 * input data, plus an optional parent task and timeout; a companion overload accepts the type as a
 * number. prod delegates to a new TaskInternalAggregateCode built with this command's taskinternal
 * DomainRef and pairs the event with an empty Output. Verify checks nothing afterwards.
 */
package com.quamevex.valeydomain.aggregate.taskinternal

import com.iteration3.Smile._
import com.iteration3.smile.{DateTime, ObjectId, ObjectIdWrites}
import com.iteration3.smile.common.ConstraintsChecker._
import com.iteration3.smile.domain.command._
import com.iteration3.smile.stream.{StreamWriter, Tagging}
import com.quamevex.valeystream.stream._
import play.api.libs.json._

object CreateTaskCommand extends Command[CreateTaskCommandTypes] {
  type DomainRef = com.quamevex.valeydomain.aggregate.taskinternal.DomainRef

  val fqName = "ValeyDomain::TaskInternal.createTask"
  lazy val streamHandler = Some(instanceOfWithNamedAnnotated[DomainStreamHandler]("com.quamevex.valeystream.stream.ValeyStreamEvent"))
  lazy val streamWriter: Option[StreamWriter] = Some(com.quamevex.valeystream.ValeyStreamWriter)

  /**
   * parentTaskId and timeoutAt default to None, so a task without a parent or timeout needs
   * neither argument.
   */
  case class Input(fqFlowName: String, flowId: ObjectId, taskId: ObjectId, taskIndex: Int, taskName: String, taskType: String, priority: Int, inputData: String, parentTaskId: Option[ObjectId] = None, timeoutAt: Option[DateTime] = None) extends CommandInput {
    def toJson = Json.toJson(this)(Input.jsonWrites).asInstanceOf[JsObject]
  }
  object Input {
    /** For a task type given by its id. */
    def apply(fqFlowName: String, flowId: ObjectId, taskId: ObjectId, taskIndex: Int, taskName: String, taskType: Int, priority: Int, inputData: String, parentTaskId: Option[ObjectId]): Input =
      // The numeric type is turned into its TaskType name with toString, so the stored taskType is
      // that name string.
      Input(fqFlowName, flowId, taskId, taskIndex, taskName, com.iteration3.smile.flow.TaskType(taskType).toString, priority, inputData, parentTaskId)
    implicit val jsonWrites: Writes[Input] = new Writes[Input] {
      // Every Input field is written under its own name, including the two Options.
      def writes(me: Input) = Json.obj("fqFlowName" -> me.fqFlowName, "flowId" -> me.flowId, "taskId" -> me.taskId, "taskIndex" -> me.taskIndex, "taskName" -> me.taskName, "taskType" -> me.taskType, "priority" -> me.priority, "inputData" -> me.inputData, "parentTaskId" -> me.parentTaskId, "timeoutAt" -> me.timeoutAt)
    }
  }

  case class Output() extends CommandOutput {
    def toJson = Json.obj()
  }

  case class Require(input: Input, domainRef: DomainRef) extends CommandRequire {
    def forceCompute(): Unit = {}
    def go(): Map[String, String] = {
      import domainRef._
      // Guards against creating the same task twice. A second create with an already-created
      // taskId makes the negated wasCreated false and fails with failed:taskNotYetCreated.
      checkConstraints(Map("taskNotYetCreated" -> !task.wasCreated(input.taskId)), Map("taskNotYetCreated" -> "failed:taskNotYetCreated"))
    }
  }

  class Pre(require: Require) extends CommandPre

  class Verify(input: Input, domainRef: DomainRef, pre: Pre, output: Output, eventRaised: EventRaised) extends CommandVerify {
    def go(): Map[String, String] = checkConstraints(Map[String, Boolean](), Map[String, String]())
  }

  /**
   * Holds exactly one TaskCreated.
   */
  class EventRaised(val created: TaskCreated)(val tagging: Tagging = new Tagging) extends CommandEventRaised {
    val eventList = List(created)
  }
  object EventRaised {
    def apply(created: TaskCreated)(implicit tag: Tagging = new Tagging) = new EventRaised(created)(tag)
  }

  /**
   * The Pre is passed on, and the Output is empty.
   */
  def prod(input: Input, pre: Pre, domainRef: DomainRef): (EventRaised, Output) = new TaskInternalAggregateCode(domainRef).createTask(input, pre) -> Output()
  def createDomainRef: DomainRef = grab[DomainRef]
  def createRequire(input: Input, domainRef: DomainRef) = Require(input, domainRef)
  def createPre(require: Require) = new Pre(require)
  def createVerify(input: Input, domainRef: DomainRef, pre: Pre, output: Output, eventRaised: EventRaised) = new Verify(input, domainRef, pre, output, eventRaised)
}

trait CreateTaskCommandTypes extends CommandTypes {
  type Input = CreateTaskCommand.Input
  type Output = CreateTaskCommand.Output
  type EventRaised = CreateTaskCommand.EventRaised
  type DomainRef = com.quamevex.valeydomain.aggregate.taskinternal.DomainRef
  type Require = CreateTaskCommand.Require
  type Pre = CreateTaskCommand.Pre
  type Verify = CreateTaskCommand.Verify
}
