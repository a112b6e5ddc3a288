/*
 * Starts a MiFlow task on the TaskInternal aggregate, with the task id as the command's only
 * input. An actor that mixes in ActorFragment passes the Input to the TaskInternalAggregate
 * obtained from Smile. It replies to the sender with the Output, or with a Status.Failure carrying
 * the exception. prod instead runs TaskInternalAggregateCode for a given DomainRef and pairs the
 * EventRaised it returns with an empty Output. Require and Verify run ConstraintsChecker over an
 * empty constraint map, and Pre carries no values.
 */
package com.quamevex.valeydomain.aggregate.taskinternal

import akka.actor.Status
import com.iteration3.Smile
import com.iteration3.smile._
import com.iteration3.smile.common.ConstraintsChecker
import com.iteration3.smile.domain.command.DomainStreamHandler
import com.iteration3.smile.domain.command.Command
import com.iteration3.smile.domain.command.CommandEventRaised
import com.iteration3.smile.domain.command.CommandInput
import com.iteration3.smile.domain.command.CommandOutput
import com.iteration3.smile.domain.command.CommandPre
import com.iteration3.smile.domain.command.CommandRequire
import com.iteration3.smile.domain.command.CommandTypes
import com.iteration3.smile.domain.command.CommandVerify
import com.iteration3.smile.stream.Tagging
import com.quamevex.valeystream.stream.TaskStarted
import com.quamevex.valeystream.stream.FlowCreateRequested
import com.quamevex.valeystream.stream.TaskMapException
import com.quamevex.valeystream.stream.NoChildFound
import play.api.libs.json.Writes
import play.api.libs.json.Json
import play.api.libs.json.JsObject
import scala.util.Success
import scala.util.Failure

object StartMiFlowTaskCommand extends Command[StartMiFlowTaskCommandTypes] {

  case class Input(
    taskId: ObjectId
  ) extends CommandInput {

    def toJson: JsObject =
      // Serialises through the implicit jsonWrites in the companion, which builds its result with
      // Json.obj, so the cast to JsObject holds.
      Json.toJson(this).asInstanceOf[JsObject]

    override def toString(): String =
      "StartMiFlowTaskCommand.Input(" + (if (taskId == null) "taskId=null" else "taskId=" + taskId.toString) + ")"
  }

  object Input {
    implicit val jsonWrites: Writes[Input] = new Writes[Input] {
      def writes(me: Input): JsObject =
        Json.obj(
          "taskId" -> Json.toJson(me.taskId)
        )
    }
  }

  type DomainRef = com.quamevex.valeydomain.aggregate.taskinternal.DomainRef
  val fqName = "ValeyDomain::TaskInternal.startMiFlowTask"

  trait ActorFragment { me: akka.actor.Actor =>
    /**
     * The self-type makes sender available here; an ask-based caller gets either the Output or,
     * through Status.Failure, a failed future.
     */
    def act(input: Input): Unit = {
      Smile.grab[TaskInternalAggregate].startMiFlowTask(input) match {
        case Success(output) => sender ! output
        case Failure(e)      => sender ! Status.Failure(e)
      }
    }
  }

  /**
   * Being lazy, the handler registered under this named annotation is looked up on first access
   * rather than when the object is initialised.
   */
  lazy val streamHandler =
    Some(Smile.instanceOfWithNamedAnnotated[DomainStreamHandler]("com.quamevex.valeystream.stream.ValeyStreamEvent"))

  /**
   * A new TaskInternalAggregateCode is built on every call for the given domainRef. Output is
   * always empty, so everything the command produces is carried in the returned events.
   */
  def prod(input: Input, pre: Pre, domainRef: DomainRef): (EventRaised, Output) = {
    (new TaskInternalAggregateCode()(domainRef).startMiFlowTask.apply(input, pre),Output())
  }

	/**
	 * Exactly one accessor is overridden per variant, so callers can pick the variant by testing
	 * which accessor is non-null; the other two return null.
	 */
	trait EventRaised extends CommandEventRaised {
    // Typed access to the concrete event; each implementation returns itself from its own accessor
    def _mapEx: EventRaised.EventRaisedMapEx = null
    def _apply: EventRaised.EventRaisedApply = null
    def _noChildFound: EventRaised.EventRaisedNoChildFound = null
	}

	object EventRaised {
    /**
     * Tagging sits in its own parameter list so that copy and the factory methods can take it
     * implicitly, falling back to a new Tagging when none is in scope.
     */
    class EventRaisedMapEx(val mapEx: TaskMapException)(val tagging: Tagging) extends EventRaised {
      def copy(mapEx: TaskMapException = this.mapEx)(implicit tag: Tagging = new Tagging()) = new EventRaisedMapEx(mapEx)(tag)
      override def _mapEx: EventRaisedMapEx = this
      val eventList = List(mapEx)
    }

    class EventRaisedApply(val taskStarted: TaskStarted,
val flowCreateRequestedList: List[FlowCreateRequested] = List())(val tagging: Tagging) extends EventRaised {
      def copy(taskStarted: TaskStarted = this.taskStarted,
flowCreateRequestedList: List[FlowCreateRequested] = this.flowCreateRequestedList)(implicit tag: Tagging = new Tagging()) = new EventRaisedApply(taskStarted,
flowCreateRequestedList)(tag)
      override def _apply: EventRaisedApply = this
      val eventList = List(taskStarted,
flowCreateRequestedList)
    }

    class EventRaisedNoChildFound(val taskStarted: TaskStarted,
val notFound: NoChildFound)(val tagging: Tagging) extends EventRaised {
      def copy(taskStarted: TaskStarted = this.taskStarted,
notFound: NoChildFound = this.notFound)(implicit tag: Tagging = new Tagging()) = new EventRaisedNoChildFound(taskStarted,
notFound)(tag)
      override def _noChildFound: EventRaisedNoChildFound = this
      val eventList = List(taskStarted,
notFound)
    }

    def mapEx(mapEx: TaskMapException)(implicit tag: Tagging = new Tagging()) = new EventRaisedMapEx(mapEx)(tag)

    /**
     * Named apply so that EventRaised(started) builds the event for a started task; the flow
     * request list defaults to empty, so that call carries no FlowCreateRequested entries.
     */
    def apply(taskStarted: TaskStarted,
flowCreateRequestedList: List[FlowCreateRequested] = List())(implicit tag: Tagging = new Tagging()) = new EventRaisedApply(taskStarted,
flowCreateRequestedList)(tag)

    def noChildFound(taskStarted: TaskStarted,
notFound: NoChildFound)(implicit tag: Tagging = new Tagging()) = new EventRaisedNoChildFound(taskStarted,
notFound)(tag)
	}

  /**
    * Combines prefer and constraint check in one place
    */
  case class Require(input: Input, domainRef: DomainRef) extends CommandRequire {
    def forceCompute() = {}

    /**
      * Performs require logic and returns a map of those attributes "required" but not "available"
      */
    def go(): Map[String, String] = {
      val messages = Map[String, String]()

      // No constraints are listed, so checkConstraints receives two empty maps and the result is
      // whatever it reports for that case.
      @inline def constraints: Map[String, String] = Map(
      )
      ConstraintsChecker.checkConstraints(constraints, messages)
    }
  }

  /**
    * Computes values that are required before invoking aggregate command operation.
    */
  class Pre(require: Require) extends CommandPre {

  }

  /**
    * Place holder for validation logic to ensure consistency of data when its being persisted.
    * For example, implement business entity level validation and uniqueness logic.
    */
  class Verify(input: Input, domainRef: DomainRef, pre: Pre, output: Output, eventRaised: EventRaised) extends CommandVerify {

    /**
     * Receives everything the command produced, but like Require it checks an empty constraint
     * map, so none of the constructor arguments affect the result.
     */
    def go(): Map[String, String] = {
      val messages = Map[String, String]()

      @inline def constraints: Map[String, String] = Map(
      )
      ConstraintsChecker.checkConstraints(constraints, messages)
    }
  }

  case class Output(
  ) extends CommandOutput {

    def toJson: JsObject =
      Json.toJson(this).asInstanceOf[JsObject]

    override def toString(): String = "Output()"
  }

  object Output {
    implicit val jsonWrites: Writes[Output] = new Writes[Output] {
      def writes(me: Output): JsObject =
        Json.obj(
        )
    }
  }

  /**
   * Identity helper that gives a function literal the expected type for an operation that does use
   * Pre.
   */
  def withPre(f: (Input, Pre) => EventRaised) = f

  /**
   * Adapts an operation that ignores Pre to the two-argument shape that prod applies; for example,
   * StartMiFlowTaskCommand(i => EventRaised(started)) yields a function that drops its second
   * argument.
   */
  def apply(f: (Input) => EventRaised): (Input, Pre) => EventRaised = {
    (i, _) => f(i)
  }

  /**
   * Each call asks Smile for a DomainRef instead of caching one.
   */
  def createDomainRef: DomainRef = Smile.grab[DomainRef]

  def createRequire(input: Input, domainRef: DomainRef): Require =
    StartMiFlowTaskCommand.Require(input, domainRef)

  def createPre(require: Require): Pre =
    new StartMiFlowTaskCommand.Pre(require)

  def createVerify(input: Input, domainRef: DomainRef, pre: Pre, output: Output, eventRaised: EventRaised): Verify =
    new StartMiFlowTaskCommand.Verify(input, domainRef, pre, output, eventRaised)

}

/**
 * Binds the abstract type members of CommandTypes to this command's nested types, so that
 * Command[StartMiFlowTaskCommandTypes] can refer to them.
 */
trait StartMiFlowTaskCommandTypes extends CommandTypes {
  type Input = StartMiFlowTaskCommand.Input
  type Output = StartMiFlowTaskCommand.Output
  type EventRaised = StartMiFlowTaskCommand.EventRaised
  type DomainRef = StartMiFlowTaskCommand.DomainRef
  type Require = StartMiFlowTaskCommand.Require
  type Pre = StartMiFlowTaskCommand.Pre
  type Verify = StartMiFlowTaskCommand.Verify
}
