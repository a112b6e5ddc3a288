/*
 * Defines the no-op task command: its input record, empty require and verify checks, empty
 * pre-state and output, and the two event shapes it may raise. The actor fragment is the message
 * entry point: it asks the aggregate to run the command now and replies with either the output or
 * the failure. The prod method computes events by passing the input and pre-state to
 * TaskInternalAggregateCode's doNopTask, paired with an empty Output. The create methods build the
 * domain reference, require, pre and verify objects, and DoNopTaskCommandTypes binds the
 * framework's abstract type members to these nested classes.
 */
package com.quamevex.valeydomain.aggregate.taskinternal

import akka.actor.Status.Failure
import akka.actor.Actor

import com.iteration3.Smile._

object DoNopTaskCommand extends _root_.com.iteration3.smile.domain.command.Command[DoNopTaskCommandTypes] {
  // runs the command on the aggregate and replies to the sender with the output or the failure
  trait ActorFragment { this : Actor =>

    /**
     * A failure is wrapped in akka's Status.Failure, so a sender waiting through ask sees a failed
     * future rather than an ordinary reply.
     */
    def act(input : Input): Unit = {
      grab[TaskInternalAggregate].doNopTaskNow(input) match {
        case scala.util.Success(output) => {
          sender ! output
        }
        case scala.util.Failure(e) => {
          sender ! Failure(e)
        }
      }
    }
  }

  type DomainRef = com.quamevex.valeydomain.aggregate.taskinternal.DomainRef
  /**
   * Returns f unchanged; it only fixes the type of a handler that also reads the pre-state.
   */
  def withPre (f : ((Input, Pre) => EventRaised) ) = f

  /**
   * Adapts an input-only handler to the (Input, Pre) shape by ignoring pre.
   */
  def apply(f : (Input => EventRaised) ) = (input:Input, pre:Pre) => f(input)

  import play.api.libs.json._
  case class Input(
    taskId : com.iteration3.smile.ObjectId,
    init : Boolean,
    check : Boolean
  ) extends _root_.com.iteration3.smile.domain.command.CommandInput
    {
      /**
       * The cast holds because jsonWrites always builds a Json.obj, for example
       * {"taskId":…,"init":true,"check":false}.
       */
      def toJson : play.api.libs.json.JsObject = {
        import Input.jsonWrites
        Json.toJson(this).asInstanceOf[play.api.libs.json.JsObject]
      }

      /**
       * A null taskId prints as "taskId=null", giving for example
       * "DoNopTaskCommand.Input(taskId=null,init=true,check=false)".
       */
      override def toString : String =
        "DoNopTaskCommand.Input(" +
          (if (taskId == null) "taskId=null" else "taskId=" + taskId.toString) +
"," +          "init=" + init +
"," +          "check=" + check +
          ")"

    }
  object Input {

    implicit val jsonWrites: Writes[Input] = new Writes[Input]() {def writes(me: Input): JsObject = Json.obj(
      "taskId" -> me.taskId,
      "init" -> me.init,
      "check" -> me.check
    )
    }
  }

  /**
   * Both maps are empty, so go and failFirst run with no constraint registered for this command.
   */
  case class Require (
    input: Input,
    domainRef: DomainRef
  ) extends _root_.com.iteration3.smile.domain.command.CommandRequire {
    def forceCompute(): Unit = {
    }
    import com.iteration3.smile.common.ConstraintsChecker

    def _messages: Map[String, String] = Map()

    def _constraints: Map[String, () => Boolean] = Map()

    def go() = ConstraintsChecker.checkConstraints(_constraints, _messages)

    def failFirst() = ConstraintsChecker.checkConstraintsFailFirst(_constraints)
  }

  /**
   * Carries no state; require is a bare constructor parameter and is not kept as a field.
   */
  class Pre(require: Require) extends _root_.com.iteration3.smile.domain.command.CommandPre {
  }

  /**
   * Has no fields, so its JSON is always the empty object {}.
   */
  case class Output(
  ) extends _root_.com.iteration3.smile.domain.command.CommandOutput
    {
      def toJson : play.api.libs.json.JsObject = {
        import Output.jsonWrites
        Json.toJson(this).asInstanceOf[play.api.libs.json.JsObject]
      }

      override def toString : String = "Output()"

    }
  object Output {

    implicit val jsonWrites: Writes[Output] = new Writes[Output]() {def writes(me: Output): JsObject = Json.obj(
    )
    }
  }

  /**
   * Both accessors default to null; each variant overrides exactly one to return itself, so the
   * non-null accessor tells a caller which variant it holds.
   */
  trait EventRaised
  extends _root_.com.iteration3.smile.domain.command.CommandEventRaised {
    def _apply: EventRaised.EventRaisedApply = null
    def _deferred: EventRaised.EventRaisedDeferred = null
  }

  object EventRaised {

    class EventRaisedApply(
      val started: Option[com.quamevex.valeystream.stream.TaskStarted] = None
      ,
      val completed: com.quamevex.valeystream.stream.TaskCompleted
    )(val tagging: com.iteration3.smile.stream.Tagging) extends EventRaised {
      /**
       * Keeps the current events by default but not this.tagging: unless an implicit Tagging is in
       * scope at the call site, the copy gets a fresh Tagging.
       */
      def copy(
        started: Option[com.quamevex.valeystream.stream.TaskStarted] = started
        ,
        completed: com.quamevex.valeystream.stream.TaskCompleted = completed
      )(implicit tag: com.iteration3.smile.stream.Tagging = new com.iteration3.smile.stream.Tagging()): EventRaisedApply =
        new EventRaisedApply(started, completed)(tag)
      override def _apply = this
      /**
       * started stays wrapped in its Option, so the list always has two elements, e.g. List(None,
       * completed).
       */
      val eventList = List(
        started,
        completed
      )
    }
    class EventRaisedDeferred(
      val started: Option[com.quamevex.valeystream.stream.TaskStarted] = None
      ,
      val deferred: com.quamevex.valeystream.stream.TaskDeferred
    )(val tagging: com.iteration3.smile.stream.Tagging) extends EventRaised {
      def copy(
        started: Option[com.quamevex.valeystream.stream.TaskStarted] = started
        ,
        deferred: com.quamevex.valeystream.stream.TaskDeferred = deferred
      )(implicit tag: com.iteration3.smile.stream.Tagging = new com.iteration3.smile.stream.Tagging()): EventRaisedDeferred =
        new EventRaisedDeferred(started, deferred)(tag)
      override def _deferred = this
      val eventList = List(
        started,
        deferred
      )
    }
    /**
     * Builds the completion variant; deferred below builds the deferred variant, and in both,
     * started defaults to None.
     */
    def apply(
      started: Option[com.quamevex.valeystream.stream.TaskStarted] = None
      ,
      completed: com.quamevex.valeystream.stream.TaskCompleted
    )(implicit tag: com.iteration3.smile.stream.Tagging = new com.iteration3.smile.stream.Tagging()): EventRaisedApply = {
      new EventRaisedApply(started, completed)(tag)
    }
    def deferred(
      started: Option[com.quamevex.valeystream.stream.TaskStarted] = None
      ,
      deferred: com.quamevex.valeystream.stream.TaskDeferred
    )(implicit tag: com.iteration3.smile.stream.Tagging = new com.iteration3.smile.stream.Tagging()): EventRaisedDeferred = {
      new EventRaisedDeferred(started, deferred)(tag)
    }
  }

  class Verify (
    input: Input,
    domainRef: DomainRef,
    pre: Pre,
    output: Output,
    eventRaised: EventRaised
  ) extends _root_.com.iteration3.smile.domain.command.CommandVerify {
    import com.iteration3.smile.common.ConstraintsChecker

    /**
     * No messages or constraints are defined, so the check runs over empty maps.
     */
    def go() = {
      def messages: Map[String, String] = Map()

      def constraints: Map[String, () => Boolean] = Map()

      ConstraintsChecker.checkConstraints(constraints, messages)
    }
  }

  val fqName = "ValeyDomain::TaskInternal.doNopTask"
  /**
   * Lazy, so the lookup happens on first use; Try turns a failed lookup into a Failure value
   * instead of throwing.
   */
  lazy val streamHandler = scala.util.Try(grabWithNamedAnnotated[com.iteration3.smile.domain.command.DomainStreamHandler]("com.quamevex.valeystream.stream.ValeyStreamEvent"))
  lazy val streamWriter: Option[com.iteration3.smile.stream.StreamWriter] = Some(com.quamevex.valeystream.ValeyStreamWriter)
  /**
   * A new aggregate code object is built per call from domainRef; its events are paired with a
   * fresh empty Output via ->.
   */
  def prod(input: Input, pre: Pre, domainRef: DomainRef): (EventRaised, Output) = {
    new TaskInternalAggregateCode()(domainRef).doNopTask()(input, pre) -> new Output()
  }
  /**
   * The domain reference comes from the same grab lookup that act uses for the aggregate.
   */
  def createDomainRef: com.quamevex.valeydomain.aggregate.taskinternal.DomainRef = grab[DomainRef]
  def createRequire(input : Input, domainRef: DomainRef): Require = Require(input, domainRef)
  def createPre(require: Require) = new Pre(require)
  def createVerify(input : Input, domainRef: DomainRef, pre: Pre, output: Output, eventRaised: EventRaised): Verify = new Verify(input, domainRef, pre, output, eventRaised)
}

/**
 * Each type member points at a nested class of DoNopTaskCommand, so generic command code can refer
 * to them through this trait.
 */
trait DoNopTaskCommandTypes extends _root_.com.iteration3.smile.domain.command.CommandTypes { self =>
  type Input = DoNopTaskCommand.Input
  type Output = DoNopTaskCommand.Output
  type EventRaised = DoNopTaskCommand.EventRaised

  type DomainRef = com.quamevex.valeydomain.aggregate.taskinternal.DomainRef

  type Require = DoNopTaskCommand.Require
  type Pre = DoNopTaskCommand.Pre
  type Verify = DoNopTaskCommand.Verify
}
