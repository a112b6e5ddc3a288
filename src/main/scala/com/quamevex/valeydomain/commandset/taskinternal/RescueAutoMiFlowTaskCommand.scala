package com.quamevex.valeydomain.commandset.taskinternal

import play.api.libs.json._
import scala.concurrent.Future
import scala.concurrent.ExecutionContext.Implicits.global
import scala.util.{Failure, Success, Try}
import com.iteration3.smile.domain.command._
import com.iteration3.smile.common.ConstraintsChecker
import com.iteration3.smile._
import com.quamevex.valeystream.stream.TaskOutputSaved
import com.quamevex.valeystream.ValeyStreamWriter
import com.iteration3.smile.stream.StreamWriter
import com.iteration3.smile.stream.Tagging
import play.api.libs.json.Json._
import com.iteration3.smile.domain.command.CommandTypes
import com.iteration3.smile.domain.command.DomainStreamHandler
import com.iteration3.smile.domain.command.Command
import com.iteration3.Smile
import com.iteration3.smile.domain.command.CommandInput
import com.iteration3.smile.domain.command.CommandOutput
import com.iteration3.smile.domain.command.CommandPre
import com.iteration3.smile.domain.command.CommandEventRaised
import com.iteration3.smile.domain.command.CommandPost
import com.iteration3.smile.domain.command.CommandQMessage
import akka.actor.Actor

/**
 * APP GENERATED COMMAND DETAILS
 * Domain: ValeyDomain
 * CommandSet: TaskInternal
 * Command: RescueAutoMiFlowTask
 */


trait RescueAutoMiFlowTaskCommandTypes extends CommandTypes {
  override type Input = RescueAutoMiFlowTaskCommand.Input
  override type Output = RescueAutoMiFlowTaskCommand.Output
  override type EventRaised = RescueAutoMiFlowTaskCommand.EventRaised
  override type DomainLogicRef = com.quamevex.valeydomain.commandset.taskinternal.DomainLogicRef
  override type Pre = RescueAutoMiFlowTaskCommand.Pre
  override type Post = RescueAutoMiFlowTaskCommand.Post
}

object RescueAutoMiFlowTaskCommand extends Command[RescueAutoMiFlowTaskCommandTypes]  {
  type DomainLogicRef = com.quamevex.valeydomain.commandset.taskinternal.DomainLogicRef

  val fqName = "ValeyDomain::TaskInternal.rescueAutoMiFlowTask"

  //The handler of this command's stream events
  lazy val streamHandler: Try[DomainStreamHandler] = Try{Smile.grabWithNamedAnnotated[DomainStreamHandler]("com.quamevex.valeystream.stream.ValeyStreamEvent")}
  // MANUAL CODE GOES - define the streamwriter
  // PROTECTED REGION ID(RescueAutoMiFlowTaskCommandStreamWriter) ENABLED START
  lazy val streamWriter: Option[StreamWriter] = Some(ValeyStreamWriter)
  // PROTECTED REGION END

  def prod(pre: Pre, domainLogicRef: DomainLogicRef): (EventRaised, Output) = {
    (
      //The event to raise
      (new com.quamevex.valeydomain.commandset.taskinternal.TaskInternalCommandSetCode(domainLogicRef).
        rescueAutoMiFlowTask).apply(pre),
      //The output
      Output()
    )
  }

  def pre(f: Pre => EventRaised): Pre => EventRaised = f

  /**
   * f sees only pre.input; calculated values held in Pre are not passed to it.
   */
  def apply(f: Input => EventRaised): Pre => EventRaised = pre => f(pre.input)

  def createDomainLogicRef = Smile.grab[DomainLogicRef]

  def createPre(input: Input, domainLogicRef: DomainLogicRef) = new Pre(input, domainLogicRef)

  def createPost(domainLogicRef: DomainLogicRef, pre: Pre, output: Output, eventRaised: EventRaised) =
    // The input handed to Post is always the one held by pre.
    new Post(pre.input, domainLogicRef, pre, output, eventRaised)

  case class QMessage(commandSet: TaskInternalCommandSet, input: Input, ack: Boolean)
    extends CommandQMessage

  /**
   * Runs the command for a queued message and, if an ack is wanted, replies to the sender
   */
  trait ActorFragment { this: Actor =>
    /**
     * The command runs on the actor's own thread, so the actor handles no other message until it
     * finishes.
     */
    def act(actorMessage: QMessage): Unit = {
      // Try catches non-fatal exceptions from the command, so a failing command never throws out
      // of the actor's receive.
      val result = Try(executeAllTheWay(actorMessage.input, actorMessage.commandSet.domainLogicRef))
      if (actorMessage.ack) {
        result match {
          case Success(output) => sender() ! output
          // Replying with Status.Failure makes an ask-based caller's future fail with e instead of
          // waiting until its timeout.
          case Failure(e) => sender() ! akka.actor.Status.Failure(e)
        }
      }
    }

    /**
     * The command runs on the global execution context, so the actor can take its next message
     * meanwhile and several commands may run at once.
     */
    def actInFuture(actorMessage: QMessage): Unit = {
      val future = Future(executeAllTheWay(actorMessage.input, actorMessage.commandSet.domainLogicRef))
      // the sender has to be captured before the future completes
      val recipient = sender()
      // Without ack the command still runs, but its output and any failure are dropped with
      // nothing reported back.
      if (actorMessage.ack) {
        future.onComplete {
          case Success(output) => recipient ! output
          case Failure(e) => recipient ! akka.actor.Status.Failure(e)
        }
      }
    }
  }

  /************* CHANGES WELCOME BELOW THIS LINE ***************/

  //PUT INPUT AND OUTPUT in the same order as how the command should be curly-ed
  /**
   * Command Input
   * All input to run this command arrives here
   */
  case class Input(taskId: com.iteration3.smile.Id, outputJson: String) extends CommandInput {
    /**
     * The cast holds because jsonWrites always builds a JsObject.
     */
    def toJson = Json.toJson(this).asInstanceOf[JsObject]

    override def toString(): String = "RescueAutoMiFlowTaskCommand.Input(" +
      (if (taskId == null) "taskId=null" else "taskId=" + taskId.toString) + "," +
      (if (outputJson == null) "outputJson=null" else "outputJson=" + outputJson.toString) + ")"
  }

  /**
    * Json formatter for Input
    */
  object Input {
    implicit val jsonWrites: Writes[Input] = new Writes[Input] {
      // Keys are spelled out here, so renaming the case class fields does not change the JSON.
      def writes(me: Input) = Json.obj(
        "taskId" -> Json.toJson(me.taskId),
        "outputJson" -> Json.toJson(me.outputJson)
      )
    }
  }
  /**
   * Command Output
   * This is the synchronous output of this command
   */
  case class Output() extends CommandOutput {
    def toJson = Json.toJson(this).asInstanceOf[JsObject]

    override def toString(): String = "Output()"
  }

  /**
    * Json formatter for Output
    */
  object Output {
    implicit val jsonWrites: Writes[Output] = new Writes[Output] {
      // Always writes an empty JSON object, {}.
      def writes(me: Output) = Json.obj()
    }
  }
  //You may use the calculated values and the input to decide
  //what events to raise
  class EventRaised(val saved: TaskOutputSaved)(val tagging: Tagging = new Tagging())
    extends CommandEventRaised {
    /**
     * Both copy and withTagging keep the other field, so tagging survives a copy and saved
     * survives retagging.
     */
    def copy(saved: TaskOutputSaved = saved) =
      new EventRaised(saved)(tagging)
    def withTagging(tag: Tagging) =
      new EventRaised(saved)(tag)
    /**
     * Always exactly one event per command run.
     */
    val eventList: List[TaskOutputSaved] = List(saved)
  }

  object EventRaised {
    /**
     * Starts with a fresh default Tagging.
     */
    def apply(saved: TaskOutputSaved): EventRaised = new EventRaised(saved)()
  }

  /**
   * Holds all calculated values
   */
  case class Pre(input: Input, domainLogicRef: DomainLogicRef) extends CommandPre {

    //Put all calculated values here

    def forceCompute(): Unit = {}
    def _messages = Map[String, String]() // 1 message per require
    def _constraints = Map[String, () => Boolean]() // 1 constraint per require
    /**
     * Lazy, so constraints are checked once, on first access; both maps are empty, so no
     * constraint is given to the checker.
     */
    lazy val require = ConstraintsChecker.checkConstraints(_constraints, _messages)
    /**
     * Unlike require, this re-runs the constraints on every call.
     */
    def failFirst(): Option[String] = ConstraintsChecker.checkConstraintsFailFirst(_constraints)
  }
  /**
   * Any calls that have to be done after a successful save go here
   */
  class Post(input: Input, domainLogicRef: DomainLogicRef,
              pre: Pre, output: Output, eventRaised: EventRaised) extends
              CommandPost {
    lazy val require = {
      def messages = Map[String, String]() // 1 message per post
      def constraints = Map[String, () => Boolean]() // 1 constraint per post
      ConstraintsChecker.checkConstraints(constraints, messages)
    }
  }
}
