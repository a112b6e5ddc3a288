/*
 * Defines the resetAll command of the flow-internal command set: its input (a flow id), its
 * always-empty output, the event it raises (lists of task and flow resets) and pre/post conditions
 * that hold no constraints. prod builds the event by handing input and pre to
 * FlowInternalCommandSetCode's resetAll and pairs it with a fresh Output. ActorFragment lets an
 * actor run executeAllTheWay for a queued message, either on the actor's own thread or in a
 * Future, and replies to the sender only when the message asks for an ack. pre and apply adapt
 * one-argument functions to the (Input, Pre) shape that prod invokes.
 */
package com.quamevex.valeydomain.commandset.flowinternal

import scala.concurrent.Future
import scala.util.{Try, Success, Failure}
import com.iteration3._
import com.iteration3.smile.Id
import com.iteration3.smile.common.ConstraintsChecker
import com.iteration3.smile.domain.command._
import com.iteration3.smile.stream.{StreamWriter, Tagging}
import akka.actor.{Actor, Status}
import play.api.libs.json.{Json, JsObject}

import com.quamevex.valeystream.stream._

/** ResetAllCommand companion object
  *
  * Includes the JSON serialization for 
  *	- Input
  *	- Output
  * 
  */
object ResetAllCommand extends Command[ResetAllCommandTypes] {
  import scala.concurrent.ExecutionContext.Implicits.global

  type DomainLogicRef = com.quamevex.valeydomain.commandset.flowinternal.DomainLogicRef
  val fqName                 = "ValeyDomain::FlowInternal.resetAll"
  /**
   * Wrapped in Try so a failed lookup is kept as a Failure value instead of throwing, and lazy so
   * the lookup waits until first access.
   */
  lazy val streamHandler     = Try {
    Smile.grabWithNamedAnnotated[DomainStreamHandler]("com.quamevex.valeystream.stream.ValeyStreamEvent")
  }
  lazy val streamWriter: Option[StreamWriter] = Some(com.quamevex.valeystream.ValeyStreamWriter)

  /**
   * Output carries no fields, so the raised event is the only part of the result with data.
   */
  def prod(input : Input, pre : Pre, domainLogicRef: DomainLogicRef): (EventRaised, Output) = {
    (
      new FlowInternalCommandSetCode(domainLogicRef).resetAll.apply(input, pre),
      new Output()
    )
  }

  case class QMessage(aggregate:FlowInternalCommandSet, input:Input, ack:Boolean)
  trait ActorFragment {
    this: Actor =>

    /**
     * Runs synchronously on the actor's thread; Try catches any exception so the actor itself does
     * not fail, and when ack is false nothing is sent back either way.
     */
    def act(actorMessage:QMessage): Unit = {
      val result = Try {
          executeAllTheWay(actorMessage.input, actorMessage.aggregate.domainLogicRef)
      }
      if (actorMessage.ack) {
        result match {
          case Success(output) => sender ! output
          // Replying with Status.Failure is the Akka convention that makes an ask-pattern future
          // complete with this exception.
          case Failure(e)      => sender ! Status.Failure(e)
        }
      }
    }

    def actInFuture(actorMessage:QMessage): Unit = {
      val future = Future {
          executeAllTheWay(actorMessage.input, actorMessage.aggregate.domainLogicRef)
      }
      // sender is read from the actor's current message context, which changes once the actor
      // takes its next message, so it must be captured here rather than inside onComplete.
      val recipient = sender

      // Without ack the Future still runs, but its result and any failure are never observed.
      if (actorMessage.ack) {
        future.onComplete {
          case Success(output) => recipient ! output
          case Failure(e)      => recipient ! Status.Failure(e)
        }
      }
    }
  }

  // Input  -------------------------------------------------------------------

  object Input {
    implicit val jsonWrites = new play.api.libs.json.Writes[Input] {
      def writes(me: Input): JsObject = {
        Json.obj(
          "flowId" -> Json.toJson(me.flowId)(smile.IdWrites)
        )
      }
    }
  }

  /** Input - definition for the input argument to a command.
    * 
    * 
    */
  case class Input(
    flowId: Id
  ) extends CommandInput {
    /**
     * Uses the implicit jsonWrites from the companion; the cast holds because that writer always
     * builds a JsObject.
     */
    def toJson: JsObject = Json.toJson(this).asInstanceOf[JsObject]

    /**
     * A null flowId prints as "flowId=null" instead of raising a NullPointerException.
     */
    override def toString(): String =
      "ResetAllCommand.Input(" + (if (flowId == null) "flowId=null" else "flowId=" + flowId.toString) + ")"
  }

  // EventRaised  -------------------------------------------------------------------

  object EventRaised {
    /**
     * Each call creates a new Tagging, so events built here never share a tag.
     */
    def apply(
      taskResetList:List[TaskReset] = Nil,
      flowResetList:List[FlowReset] = Nil
    ): EventRaised = {
      new EventRaised(
        taskResetList = taskResetList,
        flowResetList = flowResetList
      )(
        tagging = new Tagging()
      )
    }
  }

  /** EventRaised - definition for the result of an event raised by a command.
    * 
    *
    * @param taskResetList -
    *   Constructor parameter defaulting to `Nil`. 
    * @param flowResetList -
    *   Constructor parameter defaulting to `Nil`. 
    */
  class EventRaised (
    val taskResetList:List[TaskReset] = Nil,
    val flowResetList:List[FlowReset] = Nil
    )(
    override val tagging: Tagging = new Tagging()
  )
  extends CommandEventRaised {
    /**
     * Unlike the companion apply, copy keeps this event's existing tagging.
     */
    def copy(
      taskResetList:List[TaskReset] = taskResetList,
      flowResetList:List[FlowReset] = flowResetList
    ) = new EventRaised(
        taskResetList = taskResetList,
        flowResetList = flowResetList
      )(
        tagging = tagging
      )

    /**
     * Keeps both lists and swaps only the tag, e.g. for stamping an event before it is written.
     */
    def withTagging(tag: Tagging): EventRaised = {
      new EventRaised(
        taskResetList = taskResetList,
        flowResetList = flowResetList
      )(
        tagging = tag
      )
    }

    /**
     * Fixed order: task resets first, then flow resets; one TaskReset t and no flow resets gives
     * List(List(t), Nil).
     */
    val eventList = List(
      taskResetList,
      flowResetList
    )
  }

  // Output  -------------------------------------------------------------------

  object Output {
    implicit val jsonWrites = new play.api.libs.json.Writes[Output] {
      def writes(me: Output): JsObject = {
        // Serializes to an empty JSON object {}.
        Json.obj(
        )
      }
    }
  }

  /** Output - definition for the result of a command.
    * 
    * 
    */
  case class Output(
  ) extends CommandOutput {
    def toJson: JsObject = Json.toJson(this).asInstanceOf[JsObject]

    override def toString(): String = "Output()"
  }

  // Pre  -------------------------------------------------------------------

  /** Pre - the pre conditions for the command
    *
    */
  case class Pre(input: Input, domainLogicRef: DomainLogicRef) extends CommandPre {
    def forceCompute(): Unit = {
    }

    /**
     * Messages and constraints are both empty, so the checkers below have nothing to evaluate.
     */
    def _messages: Map[String, String] = Map()
    def _constraints: Map[String, () => Boolean] = Map()

    /**
     * Lazy, so the check runs once, on first read.
     */
    lazy val require: Map[String, String] = ConstraintsChecker.checkConstraints(_constraints, _messages)

    def failFirst(): Option[String] = ConstraintsChecker.checkConstraintsFailFirst(_constraints)
  }

  /**
   * The returned function ignores the Input argument; use it when the logic only needs Pre.
   */
  def pre(f: Pre => EventRaised): (Input, Pre) => EventRaised = {
    (i: Input, p: Pre) => f.apply(p)
  }

  /**
   * The mirror of pre: the Pre argument is ignored and only the Input reaches f.
   */
  def apply(f: Input => EventRaised): (Input, Pre) => EventRaised  = {
    (i: Input, p: Pre) => f.apply(i)
  }

  // Post  -------------------------------------------------------------------

  /** Post - the post conditions for the command
    * 
    */
  class Post (input: Input, domainLogicRef: DomainLogicRef, pre: Pre, output: Output, eventRaised: EventRaised) extends CommandPost {
    // -- post conditions code BEGIN --//

    lazy val require: Map[String, String] = ConstraintsChecker.checkConstraints(Map(
          // <message-code> -> <constraint>
    ), Map(
          // <message-code> -> <message>
    ))

    //-- post conditions code END --//
  }

  //-- aggregate methods and classes BEGIN --//

  def createDomainLogicRef: DomainLogicRef = Smile.grab[DomainLogicRef]
  /**
   * Pre only captures its arguments; no constraint is checked at creation.
   */
  def createPre(input: Input, domainLogicRef: DomainLogicRef): Pre = Pre(input, domainLogicRef)
  def createPost(input:Input, domainLogicRef: DomainLogicRef, pre: Pre, output:Output, eventRaised: EventRaised): Post = new Post(input,domainLogicRef, pre,output,eventRaised)
  //-- aggregate methods and classes END --//
}

/**
 * Binds the generic CommandTypes members to this command's concrete classes so Command can be
 * typed against them.
 */
trait ResetAllCommandTypes extends CommandTypes {
  type Input = ResetAllCommand.Input
  type Output = ResetAllCommand.Output
  type EventRaised = ResetAllCommand.EventRaised
  type DomainLogicRef = ResetAllCommand.DomainLogicRef
  type Pre = ResetAllCommand.Pre
  type Post = ResetAllCommand.Post
}
