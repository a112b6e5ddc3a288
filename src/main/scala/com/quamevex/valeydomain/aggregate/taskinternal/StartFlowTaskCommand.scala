/*
 * Defines the command that starts a flow task on the internal task aggregate, from an input that
 * carries only a task id. Require and Verify run the shared constraint checkers over empty maps,
 * and Pre carries nothing. prod passes the input and Pre to
 * TaskInternalAggregateCode.startFlowTask for the events and pairs them with an empty Output. The
 * raised events take one of two shapes: a task mapping exception, or a task-started event paired
 * with a flow-create request. ActorFragment lets an actor run the command and reply to its sender.
 */
package com.quamevex.valeydomain.aggregate.taskinternal

import scala.util._
import com.iteration3._

import play.api.libs.json.Json
import com.iteration3.smile._
import com.iteration3.smile.common.ConstraintsChecker
import com.iteration3.smile.domain.command._
import com.iteration3.smile.stream.StreamWriter
import com.iteration3.smile.stream.Tagging

/**
 * Binds each abstract type of the generic Command framework to the nested types of
 * StartFlowTaskCommand.
 */
trait StartFlowTaskCommandTypes extends CommandTypes { type Input = StartFlowTaskCommand.Input
    type Output = StartFlowTaskCommand.Output
    type EventRaised = StartFlowTaskCommand.EventRaised
    type DomainRef = com.quamevex.valeydomain.aggregate.taskinternal.DomainRef
    type Require = StartFlowTaskCommand.Require
    type Pre = StartFlowTaskCommand.Pre
    type Verify = StartFlowTaskCommand.Verify
}

object StartFlowTaskCommand extends Command[StartFlowTaskCommandTypes] {
  type DomainRef = com.quamevex.valeydomain.aggregate.taskinternal.DomainRef

  val fqName: String = "ValeyDomain::TaskInternal.startFlowTask"

  /**
   * Lazy and wrapped in Try, so the lookup runs on first access and a failed lookup is kept as a
   * Failure instead of throwing while the object is set up.
   */
  lazy val streamHandler: Try[DomainStreamHandler] = Try(Smile.grabWithNamedAnnotated[DomainStreamHandler]("com.quamevex.valeystream.stream.ValeyStreamEvent"))
  lazy val streamWriter: Option[StreamWriter] = Some(com.quamevex.valeystream.ValeyStreamWriter)
  case class Input(taskId: ObjectId) extends CommandInput {
    def toJson: play.api.libs.json.JsObject = {
      // The cast holds because jsonWrites builds its result with Json.obj, so the value is a
      // JsObject.
      Json.toJson(this)(Input.jsonWrites).asInstanceOf[play.api.libs.json.JsObject]
    }

    /**
     * Checks for null so a missing taskId prints as "taskId=null" instead of throwing on
     * taskId.toString.
     */
    override def toString(): String =
      "StartFlowTaskCommand.Input(" + (if (taskId == null) "taskId=null" else "taskId=" + taskId.toString) + ")"
  }

  object Input {
    import play.api.libs.json.Writes
    import play.api.libs.json.JsObject

    import com.iteration3.smile.ObjectIdWrites
    /**
     * Writes the single field as {"taskId": <ObjectId JSON>}; Json.toJson(me.taskId) relies on the
     * ObjectIdWrites import for its ObjectId writer.
     */
    implicit val jsonWrites = new Writes[Input] {
      def writes(me: Input): JsObject = Json.obj(
        "taskId" -> Json.toJson(me.taskId))
    }
  }

  def createDomainRef: DomainRef = {
    Smile.grab[DomainRef]
  }
  def createRequire(input: Input, domainRef: DomainRef): Require = Require(input = input, domainRef = domainRef)

  case class Require(input: Input, domainRef: DomainRef) extends CommandRequire {

    def forceCompute(): Unit = {}


    def _messages: Map[String, String] = Map()
    def _constraints: Map[String, () => Boolean] = Map()
    /**
     * go and failFirst run the checker over the same empty maps, so no constraint is evaluated; go
     * returns a Map and failFirst an Option.
     */
    def go(): Map[String, String] = {
      ConstraintsChecker.checkConstraints(_constraints, _messages)
    }
    def failFirst(): Option[String] = {
      ConstraintsChecker.checkConstraintsFailFirst(_constraints)
    }
  }

  def createPre(require: Require): Pre = new Pre(require)

  /**
   * Holds no data; it exists so the Pre type in the framework signatures has a value.
   */
  class Pre(require: Require) extends CommandPre {

  }

  /**
   * Has no fields, so toJson yields the empty object {}.
   */
  case class Output(

      ) extends CommandOutput {
    def toJson: play.api.libs.json.JsObject = {
      Json.toJson(this)(Output.jsonWrites).asInstanceOf[play.api.libs.json.JsObject]
    }

    override def toString(): String = "Output()"
  }

  object Output {
    import play.api.libs.json.Writes
    import play.api.libs.json.JsObject

    implicit val jsonWrites = new Writes[Output] {
      def writes(me: Output): JsObject = Json.obj(
        )
    }
  }

  // Each variant overrides only its own accessor; the other one yields null
  trait EventRaised extends CommandEventRaised {
    def _mapEx: EventRaised.EventRaisedMapEx = null
    def _apply: EventRaised.EventRaisedApply = null
  }

  /**
   * When no implicit Tagging is in scope, the factories below and each copy create a fresh
   * Tagging.
   */
  object EventRaised {
    import com.quamevex.valeystream.stream.TaskStarted
    import com.quamevex.valeystream.stream.FlowCreateRequested
    import com.quamevex.valeystream.stream.TaskMapException

    class EventRaisedMapEx(val mapEx: TaskMapException)(val tagging: Tagging) extends EventRaised {
      def copy(mapEx: TaskMapException = mapEx)(implicit tag: Tagging = new Tagging()): EventRaisedMapEx = new EventRaisedMapEx(mapEx)(tag)
      override def _mapEx: EventRaisedMapEx = this

      /**
       * Holds the exception event alone.
       */
      val eventList = List(mapEx)
    }

    class EventRaisedApply(val taskStarted: TaskStarted, val flowCreateRequested: FlowCreateRequested)(val tagging: Tagging) extends EventRaised {
      def copy(taskStarted: TaskStarted = taskStarted, flowCreateRequested: FlowCreateRequested = flowCreateRequested)(implicit tag: Tagging = new Tagging()): EventRaisedApply = new EventRaisedApply(taskStarted, flowCreateRequested)(tag)
      override def _apply: EventRaisedApply = this

      /**
       * Lists the two events in a fixed order: taskStarted, then flowCreateRequested.
       */
      val eventList = List(taskStarted, flowCreateRequested)
    }

    def mapEx(mapEx: TaskMapException)(implicit tag: Tagging = new Tagging()): EventRaisedMapEx = new EventRaisedMapEx(mapEx)(tag)
    def apply(taskStarted: TaskStarted, flowCreateRequested: FlowCreateRequested)(implicit tag: Tagging = new Tagging()): EventRaisedApply = new EventRaisedApply(taskStarted, flowCreateRequested)(tag)
  }

  /**
   * Returns f unchanged, for handlers that need Pre; apply below adapts an input-only handler by
   * ignoring its Pre.
   */
  def withPre(f: (Input, Pre) => EventRaised) = f
  def apply(f: Input => EventRaised) = (input: Input, pre: Pre) => f(input)

  def createVerify(input: Input, domainRef: DomainRef, pre: Pre, output: Output, eventRaised: EventRaised): Verify = new Verify(input, domainRef, pre, output, eventRaised)
  
  class Verify(input: Input, domainRef: DomainRef, pre: Pre, output: Output, eventRaised: EventRaised) extends CommandVerify {

    def go(): Map[String, String] = {
      def messages: Map[String, String] = Map()
      def constraints: Map[String, () => Boolean] = Map()
      ConstraintsChecker.checkConstraints(constraints, messages)
    }
  }

  /**
   * Creates a new TaskInternalAggregateCode for each call, and the Output is always empty.
   */
  def prod(input: Input, pre: Pre, domainRef: DomainRef): (EventRaised, Output) = {
    (new TaskInternalAggregateCode(domainRef).startFlowTask(input, pre), Output())
  }
  
  /**
   * The self-type means this trait can only be mixed into an Akka Actor, which supplies sender.
   */
  trait ActorFragment {
    this: akka.actor.Actor =>

    def act(input: Input): Unit = {
      Smile.grab[TaskInternalAggregate].startFlowTaskNow(input) match {
        case Success(output) => sender ! output
        // Wrapping the error in Status.Failure makes an ask-based caller's future fail instead of
        // completing with the exception as a normal reply.
        case Failure(e) => sender ! akka.actor.Status.Failure(e)
      }
    }

  }
}
