/*
 * Wires a rescue-worker-task operation into a command framework. prod builds a fresh
 * TaskInternalCommandSetCode from a DomainLogicRef, runs rescueWorkerTask on a Pre, and pairs the
 * resulting event with an empty Output. Actor messages run the whole command through the inherited
 * executeAllTheWay, either inline or in a Future, and reply only when ack is set. Each EventRaised
 * variant pairs a TaskOutputSaved event with one outcome event. Pre and Post hold empty constraint
 * maps, so no rules are ever passed to the checker.
 */
package com.quamevex.valeydomain.commandset.taskinternal

import com.iteration3._

import scala.concurrent.ExecutionContext.Implicits.global
import play.api.libs.json._
import scala.util.{Try, Success, Failure}
import scala.concurrent.Future
import akka.actor.{Status, Actor}

import smile.common.ConstraintsChecker
import smile.domain.command._

import com.iteration3.smile.stream.{StreamWriter, Tagging}
import com.quamevex.valeystream.ValeyStreamWriter
import com.quamevex.valeystream.stream._

object RescueWorkerTaskCommand extends Command[RescueWorkerTaskCommandTypes] {

  val fqName = "ValeyDomain::TaskInternal.rescueWorkerTask"

  /**
   * Wrapped in Try so a failed lookup is stored as a Failure instead of throwing while the object
   * initialises; being lazy, the lookup runs on first access.
   */
  lazy val streamHandler = Try(Smile.grabWithNamedAnnotated[DomainStreamHandler]("com.quamevex.valeystream.stream.ValeyStreamEvent"))
  /**
   * Always Some, so this command always has a stream writer.
   */
  lazy val streamWriter:Option[StreamWriter] = Some(ValeyStreamWriter)

  /**
   * A new TaskInternalCommandSetCode is built on every call; Output has no fields, so the event is
   * the only real result.
   */
  def prod(pre:Pre, domainLogicRef:DomainLogicRef):(EventRaised, Output) = {
    new TaskInternalCommandSetCode(domainLogicRef).rescueWorkerTask(pre) -> Output()
  }

  /**
   * Identity: returns f unchanged.
   */
  def pre(f:Pre => EventRaised) : Pre => EventRaised = f

  /**
   * Adapts a function over Input to one over Pre by reading pre.input; the Pre's domainLogicRef is
   * never passed to f.
   */
  def apply(f:Input => EventRaised) : Pre => EventRaised = { pre => f(pre.input) }
  
  
  def createDomainLogicRef = Smile.grab[DomainLogicRef]

  def createPre(input:Input, domainLogicRef:DomainLogicRef) = new Pre(input, domainLogicRef)
  /**
   * The input handed to Post is taken from pre, so it always matches the Pre's input.
   */
  def createPost(domainLogicRef:DomainLogicRef, pre:Pre, output:Output, eventRaised:EventRaised) =
    new Post(pre.input, domainLogicRef, pre, output, eventRaised)

  case class QMessage(commandSet:TaskInternalCommandSet, input:Input, ack:Boolean) extends CommandQMessage
  trait ActorFragment { _:Actor => 
    def act(actorMessage:QMessage) = {
      // Try catches an exception thrown by the command so it can be sent back as a reply instead
      // of escaping act.
      val result = Try {
        RescueWorkerTaskCommand.executeAllTheWay(actorMessage.input, actorMessage.commandSet.domainLogicRef)
      }

      // When ack is false, the result and any exception from it are discarded and the sender gets
      // no reply.
      if (actorMessage.ack) {
        result match {
          case Success(output) => sender ! output           
          // Sending Status.Failure makes a sender waiting through Akka's ask pattern see its
          // future fail with e.
          case Failure(e) => sender ! Status.Failure(e)
        }
      }
    }

    /**
     * The command runs on the global execution context, so act returns at once and the actor can
     * take its next message while earlier commands are still running.
     */
    def actInFuture(actorMessage:QMessage) = {
      val future = Future {
        RescueWorkerTaskCommand.executeAllTheWay(actorMessage.input, actorMessage.commandSet.domainLogicRef)
      }

      // capture the sender now; it is no longer valid when the future completes
      val recipient = sender

      // Without ack, a failure of the future is never observed.
      if (actorMessage.ack) {
        future onComplete {
          case Success(output) => recipient ! output           
          case Failure(e) => recipient ! Status.Failure(e)
        }
      }
    }
  }

  type DomainLogicRef = com.quamevex.valeydomain.commandset.taskinternal.DomainLogicRef

  case class Input(taskId:smile.Id,outputJson:String) extends CommandInput {
    /**
     * The cast holds because jsonWrites always builds a JsObject.
     */
    def toJson = Json.toJson(this)(Input.jsonWrites).asInstanceOf[JsObject]

    override def toString = "RescueWorkerTaskCommand.Input(" +
      (if (taskId == null) "taskId=null" else "taskId=" + taskId.toString) + "," +
      (if (outputJson == null) "outputJson=null" else "outputJson=" + outputJson.toString) + ")"
  }
  object Input {
    /**
     * outputJson is written as a JSON string, not parsed. For example, Input(id, "{}") gives
     * {"taskId": <id as written by smile.IdWrites>, "outputJson": "{}"}.
     */
    implicit val jsonWrites = new Writes[Input] {
      def writes(me:Input):JsObject = Json.obj(
        "taskId" -> Json.toJson(me.taskId)(smile.IdWrites),
        "outputJson" -> Json.toJson(me.outputJson)        
      )
    }
  }

  case class Pre(input:Input, domainLogicRef:DomainLogicRef) extends CommandPre {
    
    /**
     * Does nothing.
     */
    def forceCompute(): Unit = {
      
    }

    def _messages:Map[String,String] = Map()
    def _constraints:Map[String, () => Boolean] = Map()
    /**
     * Computed once, on first access; both maps are empty, so the checker gets no constraints.
     */
    lazy val require:Map[String,String] = ConstraintsChecker.checkConstraints(_constraints, _messages)

    def failFirst():Option[String] = ConstraintsChecker.checkConstraintsFailFirst(_constraints)

  }

  case class Output() extends CommandOutput {
    def toJson = Json.toJson(this)(Output.jsonWrites).asInstanceOf[JsObject]

    override def toString = "Output()"
  }
  object Output {
    implicit val jsonWrites = new Writes[Output] {
      def writes(me:Output):JsObject = Json.obj(
        
      )
    }
  }

  trait EventRaised extends CommandEventRaised {
    
    /**
     * Each as* helper casts inside Try, so a ClassCastException becomes None. For example,
     * asCompleted on an Apply yields None.
     */
    def asExitEx:Option[EventRaised.ExitEx] = Try(this.asInstanceOf[EventRaised.ExitEx]).toOption
    
    def asApply:Option[EventRaised.Apply] = Try(this.asInstanceOf[EventRaised.Apply]).toOption
    
    def asCompleted:Option[EventRaised.Completed] = Try(this.asInstanceOf[EventRaised.Completed]).toOption
    
    def asChildCompleted:Option[EventRaised.ChildCompleted] = Try(this.asInstanceOf[EventRaised.ChildCompleted]).toOption
  }
  object EventRaised {
    /**
     * tagging sits in a second parameter list. copy keeps the current tagging, while withTagging
     * keeps the events and swaps the tagging; eventList always holds saved first, then the outcome
     * event.
     */
    class ExitEx(val saved:TaskOutputSaved,val exitCheckException:TaskExitCheckException)(val tagging:Tagging = new Tagging) extends EventRaised {
      def copy(saved:TaskOutputSaved = this.saved,exitCheckException:TaskExitCheckException = this.exitCheckException) = new ExitEx(saved,exitCheckException)(tagging)
      val eventList = List(saved,exitCheckException)
      def withTagging(tag:Tagging) = new ExitEx(saved,exitCheckException)(tag)
    }
    class Apply(val saved:TaskOutputSaved,val failed:TaskExitCheckFailed)(val tagging:Tagging = new Tagging) extends EventRaised {
      def copy(saved:TaskOutputSaved = this.saved,failed:TaskExitCheckFailed = this.failed) = new Apply(saved,failed)(tagging)
      val eventList = List(saved,failed)
      def withTagging(tag:Tagging) = new Apply(saved,failed)(tag)
    }
    class Completed(val saved:TaskOutputSaved,val completed:TaskCompleted)(val tagging:Tagging = new Tagging) extends EventRaised {
      def copy(saved:TaskOutputSaved = this.saved,completed:TaskCompleted = this.completed) = new Completed(saved,completed)(tagging)
      val eventList = List(saved,completed)
      def withTagging(tag:Tagging) = new Completed(saved,completed)(tag)
    }
    class ChildCompleted(val saved:TaskOutputSaved,val childCompleted:ChildTaskCompleted)(val tagging:Tagging = new Tagging) extends EventRaised {
      def copy(saved:TaskOutputSaved = this.saved,childCompleted:ChildTaskCompleted = this.childCompleted) = new ChildCompleted(saved,childCompleted)(tagging)
      val eventList = List(saved,childCompleted)
      def withTagging(tag:Tagging) = new ChildCompleted(saved,childCompleted)(tag)
    }

    /**
     * These factories give each new event a fresh default Tagging.
     */
    def exitEx(saved:TaskOutputSaved,exitCheckException:TaskExitCheckException) = new ExitEx(saved,exitCheckException)()
    def apply(saved:TaskOutputSaved,failed:TaskExitCheckFailed) = new Apply(saved,failed)()
    def completed(saved:TaskOutputSaved,completed:TaskCompleted) = new Completed(saved,completed)()
    def childCompleted(saved:TaskOutputSaved,childCompleted:ChildTaskCompleted) = new ChildCompleted(saved,childCompleted)()
  }

  class Post(input:Input, domainLogicRef:DomainLogicRef, pre:Pre, output:Output, eventRaised:EventRaised) extends CommandPost {
    
    /**
     * As in Pre, both maps are empty, so no postcondition is checked.
     */
    lazy val require:Map[String,String] = {
      def messages:Map[String,String] = Map()
      def constraints:Map[String, () => Boolean] = Map()      

      ConstraintsChecker.checkConstraints(constraints, messages)
    }
  }
}

/**
 * Binds the framework's abstract type members to this command's concrete classes, so
 * RescueWorkerTaskCommand can extend Command with them.
 */
trait RescueWorkerTaskCommandTypes extends CommandTypes {  
  type Input = com.quamevex.valeydomain.commandset.taskinternal.RescueWorkerTaskCommand.Input
  type Output = com.quamevex.valeydomain.commandset.taskinternal.RescueWorkerTaskCommand.Output
  type EventRaised = com.quamevex.valeydomain.commandset.taskinternal.RescueWorkerTaskCommand.EventRaised
  type DomainLogicRef = com.quamevex.valeydomain.commandset.taskinternal.DomainLogicRef
  type Pre = com.quamevex.valeydomain.commandset.taskinternal.RescueWorkerTaskCommand.Pre
  type Post = com.quamevex.valeydomain.commandset.taskinternal.RescueWorkerTaskCommand.Post
}
