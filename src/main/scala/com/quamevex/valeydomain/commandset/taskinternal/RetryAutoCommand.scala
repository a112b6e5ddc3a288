/*
 * Defines the retryAuto command. It pairs an Input that carries a task id with empty Pre and Post
 * constraint sets, an empty Output, and an EventRaised that is either Apply, holding a
 * TaskOutputSaved, or Ex, holding a TaskExecutionException. prod hands the Pre to
 * TaskInternalCommandSetCode.retryAuto and pairs the event it returns with a new Output.
 * ActorFragment lets an Akka actor run the command on its own thread or as a Future on the global
 * execution context, and it replies to the sender only when the message's ack flag is set.
 */
package com.quamevex.valeydomain.commandset.taskinternal

import akka.actor.Actor
import com.iteration3.Smile
import com.iteration3.smile.common.ConstraintsChecker
import com.iteration3.smile.domain.command._
import com.iteration3.smile.stream.{StreamWriter, Tagging}
import com.iteration3.smile.{Id, IdWrites}
import com.quamevex.valeystream.ValeyStreamWriter
import com.quamevex.valeystream.stream._
import play.api.libs.json._

import scala.concurrent.ExecutionContext.Implicits.global
import scala.concurrent.Future
import scala.util.{Failure, Success, Try}

/* Command Class for : RetryAutoCommand */
object RetryAutoCommand extends Command[RetryAutoCommandTypes] {

  type DomainLogicRef = com.quamevex.valeydomain.commandset.taskinternal.DomainLogicRef
  /**
   * The lookup is lazy and wrapped in Try, so a missing named binding becomes a Failure on first
   * access instead of an error while the object initialises.
   */
  lazy val streamHandler: Try[DomainStreamHandler] =
    Try(Smile.grabWithNamedAnnotated[DomainStreamHandler]("com.quamevex.valeystream.stream.ValeyStreamEvent"))
  lazy val streamWriter: Option[StreamWriter] = Some(ValeyStreamWriter)
  val fqName: String                          = "ValeyDomain::TaskInternal.retryAuto"

  case class QMessage(commandSet: TaskInternalCommandSet, input: Input, ack: Boolean) extends CommandQMessage

  trait ActorFragment {
    this: Actor =>

    /**
     * Try catches any exception from the run. With ack set, the sender gets either the Output or a
     * Status.Failure. Without ack, the result and any failure are discarded.
     */
    def act(actorMessage: QMessage): Unit = {
      val result = Try(RetryAutoCommand.executeAllTheWay(actorMessage.input, actorMessage.commandSet.domainLogicRef))
      if (actorMessage.ack)
        result match {
          case Success(output) => sender ! output
          case Failure(e)      => sender ! akka.actor.Status.Failure(e)
        }
    }

    def actInFuture(actorMessage: QMessage): Unit = {
      val future =
        Future(RetryAutoCommand.executeAllTheWay(actorMessage.input, actorMessage.commandSet.domainLogicRef))
      // sender is read here, while the current message is still being handled. The onComplete
      // callback runs later on another thread, where sender could refer to a different message.
      val recipient = sender
      if (actorMessage.ack)
        future.onComplete {
          case Success(output) => recipient ! output
          case Failure(e)      => recipient ! akka.actor.Status.Failure(e)
        }
    }
  }

  case class Input(taskId: Id) extends CommandInput {
    /**
     * Json.toJson uses the implicit jsonWrites in the companion object. That writer always builds
     * a Json.obj, so the cast to JsObject holds.
     */
    def toJson = Json.toJson(this).asInstanceOf[JsObject]

    override def toString(): String =
      "RetryAutoCommand.Input(" + (if (taskId == null) "taskId=null" else "taskId=" + taskId.toString) + ")"
  }
  object Input {

    implicit val jsonWrites: Writes[Input] = new Writes[Input] {

      def writes(me: Input) = Json.obj(
        "taskId" -> Json.toJson(me.taskId)
      )
    }
  }

  case class Pre(input: Input, domainLogicRef: DomainLogicRef) extends CommandPre {

    def _messages: Map[String, String] = Map()
    def _constraints: Map[String, (() => Boolean)] =
      Map()
    /**
     * Being lazy, the constraint check runs at most once, on first access. Both maps are empty, so
     * there are no constraints to evaluate.
     */
    lazy val require: Map[String, String] = ConstraintsChecker.checkConstraints(_constraints, _messages)

    def forceCompute() = {}

    def failFirst() = ConstraintsChecker.checkConstraintsFailFirst(_constraints)

  }

  case class Output() extends CommandOutput {
    def toJson = Json.toJson(this).asInstanceOf[JsObject]

    override def toString(): String = "Output()"
  }
  object Output {

    implicit val jsonWrites: Writes[Output] = new Writes[Output] {
      def writes(me: Output) = Json.obj()
    }
  }

  trait EventRaised extends CommandEventRaised {
    /**
     * asInstanceOf on a class checks the runtime type, so asApply gives Some for an Apply and None
     * for an Ex. asEx works the other way round.
     */
    def asApply = Try(this.asInstanceOf[EventRaised.Apply]).toOption
    def asEx    = Try(this.asInstanceOf[EventRaised.Ex]).toOption
  }

  object EventRaised {

    class Apply(
      val saved: TaskOutputSaved
    )(
      val tagging: Tagging = new Tagging()
    ) extends EventRaised {

      /**
       * copy carries over this instance's tagging, while withTagging replaces it. A call such as
       * new Apply(saved)() gets a fresh default Tagging.
       */
      def copy(
        saved: TaskOutputSaved = this.saved
      ) = new Apply(
        saved
      )(tagging)

      def withTagging(tag: Tagging) = new Apply(
        saved
      )(tag)

      val eventList: List[TaskOutputSaved] = List(
        saved
      )
    }

    class Ex(
      val exception: TaskExecutionException
    )(
      val tagging: Tagging = new Tagging()
    ) extends EventRaised {

      def copy(
        exception: TaskExecutionException = this.exception
      ) = new Ex(
        exception
      )(tagging)

      def withTagging(tag: Tagging) = new Ex(
        exception
      )(tag)

      val eventList: List[TaskExecutionException] = List(
        exception
      )
    }

    /**
     * The apply and ex factories build events with a fresh default Tagging.
     */
    def apply(
      saved: TaskOutputSaved
    ) = new Apply(
      saved
    )()

    def ex(
      exception: TaskExecutionException
    ) = new Ex(
      exception
    )()
  }

  class Post(
    input: Input,
    domainLogicRef: DomainLogicRef,
    pre: Pre,
    output: Output,
    eventRaised: EventRaised
  ) extends CommandPost {

    lazy val require: Map[String, String] = {
      def messages: Map[String, String] = Map()
      def constraints: Map[String, (() => Boolean)] = Map()
      ConstraintsChecker.checkConstraints(constraints, messages)
    }

  }

  def prod(
    /* State before command execution */
    pre: Pre,
    /* Domain Logic Ref */
    domainLogicRef: DomainLogicRef
  ): (
    /* Events Raised */
    EventRaised,
    /* Output */
    Output
  ) = {
    // The arrow builds the tuple, with the event from retryAuto first and a new empty Output
    // second.
    new TaskInternalCommandSetCode(domainLogicRef).retryAuto(pre) -> new Output()
  }

  def pre(
    f: Pre => EventRaised
  ): Pre => EventRaised = f

  /**
   * Adapts a handler that takes an Input into one that takes a Pre by passing it pre.input.
   */
  def apply(f: Input => EventRaised): Pre => EventRaised = { (pre: Pre) =>
    f(pre.input)
  }

  def createDomainLogicRef = Smile.grab[DomainLogicRef]

  def createPre(input: Input, domainLogicRef: DomainLogicRef): Pre =
    Pre(input, domainLogicRef)

  /**
   * input is taken from pre.input, so the Post always sees the same Input that the Pre was built
   * from.
   */
  def createPost(domainLogicRef: DomainLogicRef, pre: Pre, output: Output, eventRaised: EventRaised): Post = {
    new Post(
      pre.input,
      domainLogicRef,
      pre,
      output,
      eventRaised
    )
  }
}

/**
 * Binds each abstract type in CommandTypes to the concrete class defined in RetryAutoCommand.
 */
trait RetryAutoCommandTypes extends CommandTypes {
  type Input       = RetryAutoCommand.Input
  type Output      = RetryAutoCommand.Output
  type EventRaised = RetryAutoCommand.EventRaised
  type DomainLogicRef = com.quamevex.valeydomain.commandset.taskinternal.DomainLogicRef
  type Pre         = RetryAutoCommand.Pre
  type Post        = RetryAutoCommand.Post
}
