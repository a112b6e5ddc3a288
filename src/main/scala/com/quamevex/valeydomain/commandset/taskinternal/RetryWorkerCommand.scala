/*
 * Defines a command that takes a task id, has domain logic raise a TaskAllocated event, and
 * returns an empty output. RetryWorkerCommandTypes binds the generic command's type members to the
 * nested classes defined here. An actor receives a QMessage holding a command set and input, runs
 * the command, and replies only when ack is set. Pre and Post both carry empty constraint maps.
 * prod delegates event creation to TaskInternalCommandSetCode.retryWorker and pairs the event with
 * Output().
 */
package com.quamevex.valeydomain.commandset.taskinternal

import akka.actor.Status
import play.api.libs.json._

import scala.concurrent.ExecutionContext.Implicits.global
import scala.concurrent.Future
import scala.util.Try
import scala.util.Success
import scala.util.Failure
import com.iteration3.Smile
import com.iteration3.smile.common._
import com.iteration3.smile.domain.command._
import com.iteration3.smile.stream._

import com.iteration3.smile
import com.iteration3.smile.IdWrites
import com.quamevex.valeystream.stream.TaskAllocated

/**
 * Binds each abstract type of CommandTypes to the matching class in RetryWorkerCommand, so the
 * generic Command machinery works with these concrete types.
 */
trait RetryWorkerCommandTypes extends CommandTypes {
  type Input = RetryWorkerCommand.Input
  type Output = RetryWorkerCommand.Output
  type EventRaised = RetryWorkerCommand.EventRaised
  type DomainLogicRef = com.quamevex.valeydomain.commandset.taskinternal.DomainLogicRef
  type Pre = RetryWorkerCommand.Pre
  type Post = RetryWorkerCommand.Post
}

object RetryWorkerCommand extends Command[RetryWorkerCommandTypes] {

    case class QMessage(
        commandSet :TaskInternalCommandSet,
        input :Input,
        ack :Boolean) extends CommandQMessage

    trait ActorFragment {
      this: akka.actor.Actor =>

      /**
       * Runs the command on the actor's own thread. Try stops a thrown exception from escaping the
       * actor. When ack is false, the result is dropped without a reply, and that includes any
       * failure.
       */
      def act(actorMessage: QMessage) {
        val result = Try {
          executeAllTheWay(actorMessage.input)(actorMessage.commandSet.domainLogicRef)
        } 
        if (actorMessage.ack) result match {
          case Success(output) => sender ! output
          case Failure(e) => sender ! Status.Failure(e)  
        }
      }

      /**
       * Same as act, but executeAllTheWay runs on the global execution context, so the actor can
       * take its next message while the command is still running.
       */
      def actInFuture(actorMessage: QMessage) {
        val future = Future {
          executeAllTheWay(actorMessage.input)(actorMessage.commandSet.domainLogicRef)
        }
        // capture the sender now; it is not valid inside the callback
        val recipient = sender
        // A failure is sent as Status.Failure, so an ask-style caller's future completes with that
        // exception rather than a plain message.
        if (actorMessage.ack) future onComplete {
          case Success(output) => recipient ! output
          case Failure(e) => recipient ! Status.Failure(e)
        }
      }
    }
    
  
  /**
   * Input
   */
  object Input {
    /**
     * Serialises the input as an object with the single field taskId.
     */
    implicit val jsonWrites: Writes[Input] = new Writes[Input] {
      def writes(me: Input): JsObject = Json.obj(
        "taskId" -> Json.toJson(me.taskId)
        )
    }
  }
  
  case class Input(
    val taskId :smile.Id
      ) extends CommandInput {
    def toJson: JsObject = Json.toJson(this).asInstanceOf[JsObject]
    /**
     * Checks taskId for null first, so printing a partly built input does not throw.
     */
    override def toString() = {
      "RetryWorkerCommand.Input(" + 
        { if (taskId == null) "taskId=null" else "taskId=" + taskId.toString } +
        ")"
    }     
  }
  
  /**
   * Pre-conditions
   */
  case class Pre(
    val input: Input,
    val domainLogicRef: DomainLogicRef   
    ) extends CommandPre {
    
    def forceCompute() = {}
      
    /**
     * Lazy, so the constraints are checked only when require is first read, and only once.
     */
    lazy val require: Map[String, String] = ConstraintsChecker.checkConstraints(_constraints, _messages)  

    def _messages = Map[String, String](
    )

    def _constraints: Map[String, (() => Boolean)] = Map(
    )
    
    def failFirst() = ConstraintsChecker.checkConstraintsFailFirst(_constraints)
  }      
  
  /**
   * Returns the given function unchanged, for logic that needs the whole Pre rather than just its
   * input.
   */
  def pre(
    f: Pre => EventRaised
    ): Pre => EventRaised = f
  
  /**
   * Adapts logic that only needs the input to the Pre => EventRaised shape by passing it
   * preData.input.
   */
  def apply(
    f: Input => EventRaised
    ): Pre => EventRaised = { (preData: Pre) =>
    f(preData.input)
  }      
  
  
  def createDomainLogicRef: DomainLogicRef = Smile.grab[DomainLogicRef]
          
  def createPre(
    input: Input,
    domainLogicRef: DomainLogicRef
    ): Pre = Pre(input, domainLogicRef) 

  /**
   * Output
   */
  object Output {
      implicit val jsonWrites: Writes[Output] = new Writes[Output] {
      def writes(me: Output): JsObject = Json.obj(
      )
    }
  } 
  
  case class Output(
    ) extends CommandOutput {
    def toJson: JsObject = Json.toJson(this).asInstanceOf[JsObject]
    override def toString() = {
      "Output(" + 
        ")"
    }   
  } 
  
  /**
   * Event
   */
  object EventRaised {
    def apply(
        allocated :TaskAllocated
    ) =  new EventRaised(allocated)()

  }
  
  /**
   * Tagging sits in a second parameter list and defaults to a new Tagging. copy keeps the current
   * tagging, while withTagging replaces it; each builds a new instance.
   */
  class EventRaised(
      val allocated :TaskAllocated
      )(
      val tagging :Tagging = new Tagging()
      ) extends CommandEventRaised { 
    def copy(
      allocated :TaskAllocated = allocated
      ) :EventRaised = new EventRaised(
        allocated
      )(tagging)
    def withTagging(tag :Tagging) :EventRaised = new EventRaised(allocated)(tag) 
    
    
    /**
     * Each event raised wraps the single allocated value in a one-element list.
     */
    val eventList: List[TaskAllocated] = List(allocated)
  } 
  
  /**
   * Post-conditions
   */  
  
  def createPost(
    domainLogicRef: DomainLogicRef,
    pre: Pre, 
    output: Output,
    eventRaised: EventRaised
    ): Post = new Post(pre.input, domainLogicRef, pre, output, eventRaised)
    
  class Post(
     input: Input,
     domainLogicRef: DomainLogicRef,
     pre: Pre,
     output: Output,
     eventRaised: EventRaised
    ) extends CommandPost { 
    
      
    lazy val require: Map[String, String] = {
      def _messages = Map[String, String](
      )

      def _constraints: Map[String, (() => Boolean)] = Map(
      )

      ConstraintsChecker.checkConstraints(_constraints, _messages)
    }
  }
  
  /**
   * The event comes from a new TaskInternalCommandSetCode bound to domainLogicRef. The output is
   * an empty Output.
   */
  def prod(
    pre: Pre,
    domainLogicRef: DomainLogicRef 
    ): Tuple2[EventRaised, Output] = {
    new TaskInternalCommandSetCode(domainLogicRef).retryWorker(pre) -> Output()
  }    

  /**
   * Wrapped in Try, so a failed lookup is kept as a Failure value instead of throwing when the
   * lazy val is first read.
   */
  lazy val streamHandler = Try{ Smile.grabWithNamedAnnotated[DomainStreamHandler]("com.quamevex.valeystream.stream.ValeyStreamEvent") }

  lazy val streamWriter :Option[StreamWriter] = Some(com.quamevex.valeystream.ValeyStreamWriter)


  val fqName: String = "ValeyDomain::TaskInternal.retryWorker"    
}
