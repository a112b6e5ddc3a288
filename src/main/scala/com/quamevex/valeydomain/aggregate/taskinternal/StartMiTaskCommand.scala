/*
 * Defines the start-MI-task command for the task-internal aggregate as nested types that a generic
 * command framework fills in through the Command and CommandTypes contracts. An Input holding a
 * task id is serialized with its companion Writes, and Require and Verify run the constraint
 * checker over empty constraint and message maps. An actor mixing in ActorFragment asks the
 * aggregate to run the command and replies with the result or a Status.Failure. prod hands event
 * production to TaskInternalAggregateCode and pairs the events with an empty Output. The events
 * are one of three EventRaised cases, built through the companion factories.
 */
package com.quamevex.valeydomain.aggregate.taskinternal

import akka.actor.Actor
import akka.actor.Status.Failure
import com.iteration3.Smile
import com.iteration3.smile._
import com.iteration3.smile.domain.command._
import com.iteration3.smile.common.ConstraintsChecker
import com.iteration3.smile.stream.{StreamWriter, Tagging}
import play.api.libs.json._
import com.quamevex.valeystream.stream._

object StartMiTaskCommand extends Command[StartMiTaskCommandTypes] {
  val fqName = "ValeyDomain::TaskInternal.startMiTask"
  type DomainRef = com.quamevex.valeydomain.aggregate.taskinternal.DomainRef
  case class Input(    taskId: ObjectId) extends CommandInput {
    override def toJson: JsObject = {
      // The companion Writes is passed explicitly, and because it builds its value with Json.obj
      // the cast to JsObject holds.
      Json.toJson(this)(Input.jsonWrites).asInstanceOf[JsObject]
    }
    
    /**
     * Guarded against a null id, so Input(null) prints "StartMiTaskCommand.Input(taskId=null)"
     * instead of throwing.
     */
    override def toString(): String = {
      "StartMiTaskCommand.Input(" +
      (
        if(taskId == null) "taskId=null"
        else "taskId=" + taskId.toString()
      ) + 
      ")"
    }
  }
  
  object Input {
    
    /**
     * Needs an implicit Writes[ObjectId] in scope for the taskId field.
     */
    implicit val jsonWrites = new Writes[Input] {
      def writes(me: Input) = Json.obj(
        "taskId" -> Json.toJson(me.taskId)
      )
    }
  }
  
  case class Require(input: Input, domainRef: DomainRef) extends CommandRequire {
    def _messages = Map[String, String]()
    def _constraints = Map[String, () => Boolean]()
    /**
     * go and failFirst both read these maps, which are defs and so are rebuilt on each call.
     */
    def go() = ConstraintsChecker.checkConstraints(_constraints, _messages) 
    
    def failFirst() : Option[String] = ConstraintsChecker.checkConstraintsFailFirst(_constraints)
    
    def forceCompute(){
    }
 
  }

  class Pre(require: Require) extends CommandPre {
 
 
  }

  case class Output() extends CommandOutput {
    override def toJson: JsObject = {
      Json.toJson(this)(Output.jsonWrites).asInstanceOf[JsObject]
    }

    override def toString(): String = "Output()"
  }
  
  object Output {   
    /**
     * An Output always serializes to the empty object {}.
     */
    implicit val jsonWrites = new Writes[Output]{def writes(me: Output) = Json.obj()}
  }


 
  trait ActorFragment{ _: Actor =>
    /**
     * The aggregate call runs synchronously, so the reply goes to the current sender. A failed Try
     * is wrapped in Status.Failure, so a caller using ask sees a failed future.
     */
    def act(input: Input){
      Smile.grab[TaskInternalAggregate].startMiTaskNow(input) match {
        case scala.util.Success(output)          => sender ! output
        case scala.util.Failure(e)               => sender ! Failure(e)
      }
    } 
  }
  
  trait EventRaised extends CommandEventRaised {
    // each event case overrides its own accessor; the others stay null
    def _mapEx: EventRaised.EventRaisedMapEx = null
    def _apply: EventRaised.EventRaisedApply = null
    def _noChildFound: EventRaised.EventRaisedNoChildFound = null
  }
  object EventRaised{
 		/**
 		 * tagging sits in a second parameter list. copy takes its tag from implicit scope or a new
 		 * Tagging, not from this.tagging.
 		 */
 		class EventRaisedMapEx(val mapEx: TaskMapException)(val tagging: Tagging) extends EventRaised {  
				def copy(mapEx: TaskMapException = this.mapEx)(implicit tag: Tagging = new Tagging()) = new EventRaisedMapEx(mapEx)(tag)
				val eventList = List(mapEx)
  			override def _mapEx = this
		}
 		class EventRaisedApply(val taskStarted: TaskStarted, val childTaskRequestList: List[TaskCreateRequested] = Nil)(val tagging: Tagging) extends EventRaised {  
				def copy(taskStarted: TaskStarted = this.taskStarted, childTaskRequestList: List[TaskCreateRequested] = this.childTaskRequestList)(implicit tag: Tagging = new Tagging()) = new EventRaisedApply(taskStarted, childTaskRequestList)(tag)
				/**
				 * The request list is one element here, not spread out: a start event plus two
				 * requests gives a two-element eventList.
				 */
				val eventList = List(taskStarted, childTaskRequestList)
  			override def _apply = this
		}
 		class EventRaisedNoChildFound(val taskStarted: TaskStarted, val notFound: NoChildFound)(val tagging: Tagging) extends EventRaised {  
				def copy(taskStarted: TaskStarted = this.taskStarted, notFound: NoChildFound = this.notFound)(implicit tag: Tagging = new Tagging()) = new EventRaisedNoChildFound(taskStarted, notFound)(tag)
				val eventList = List(taskStarted, notFound)
  			override def _noChildFound = this
		}
		
		/**
		 * Factories for the three cases. apply lets callers write EventRaised(taskStarted) with an
		 * empty child list.
		 */
		def mapEx(mapEx: TaskMapException)(implicit tag: Tagging = new Tagging()) = new EventRaisedMapEx(mapEx)(tag)
		def apply(taskStarted: TaskStarted, childTaskRequestList: List[TaskCreateRequested] = Nil)(implicit tag: Tagging = new Tagging()) = new EventRaisedApply(taskStarted, childTaskRequestList)(tag)
		def noChildFound(taskStarted: TaskStarted, notFound: NoChildFound)(implicit tag: Tagging = new Tagging()) = new EventRaisedNoChildFound(taskStarted, notFound)(tag)
}
  class Verify(
    input: Input, 
    domainRef: DomainRef, 
    pre: Pre, 
    output: Output, 
    eventRaised: EventRaised) extends CommandVerify{
    def go() = {
      def messages = Map[String, String]()
      def constraints = Map[String, () => Boolean]()
      ConstraintsChecker.checkConstraints(constraints, messages)
    }

  }
  
  /**
   * Wrapped in Try and lazy, so a missing named handler becomes a Failure on first access instead
   * of an exception.
   */
  lazy val streamHandler = {
    scala.util.Try(Smile.grabWithNamedAnnotated[DomainStreamHandler]("com.quamevex.valeystream.stream.ValeyStreamEvent"))
  }
  lazy val streamWriter: Option[StreamWriter] = Some(com.quamevex.valeystream.ValeyStreamWriter)
  def prod(input: Input, pre: Pre, domainRef: DomainRef) = 
  // Returns a tuple of the produced events and an empty Output.
  new TaskInternalAggregateCode(domainRef).startMiTask(input, pre) -> new Output()
  def withPre(f: (Input, Pre) => EventRaised) = f
  /**
   * Adapts a function of Input alone to the (Input, Pre) shape by ignoring Pre. withPre passes the
   * two-argument form through unchanged.
   */
  def apply(f: Input => EventRaised) = (input: Input, _: Pre) => f(input)
  
   
  
  /**
   * Factory hooks the framework uses to build the domain reference, Require, Pre and Verify for
   * one execution.
   */
  def createDomainRef = Smile.grab[DomainRef]
  def createRequire(input: Input, domainRef: DomainRef) = Require(input, domainRef)
  def createPre(require: Require) = new Pre(require)
  def createVerify(input: Input, domainRef: DomainRef, pre: Pre, output: Output, eventRaised: EventRaised) = new Verify(input, domainRef, pre, output, eventRaised)
}

/**
 * Binds the framework's abstract type members to this command's nested types.
 */
trait StartMiTaskCommandTypes extends CommandTypes {
  type Input = StartMiTaskCommand.Input
  type Output = StartMiTaskCommand.Output
  type EventRaised = StartMiTaskCommand.EventRaised
  type DomainRef = com.quamevex.valeydomain.aggregate.taskinternal.DomainRef
  type Require = StartMiTaskCommand.Require
  type Pre = StartMiTaskCommand.Pre
  type Verify = StartMiTaskCommand.Verify
}
