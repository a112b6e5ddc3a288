/*
 * Defines a command that acts on one task, identified by taskId. An actor fragment passes the
 * Input to the aggregate's saveParentMiTask and replies with either the result or a failure.
 * Require checks two domain conditions through ConstraintsChecker: that every child task has
 * terminated and that the parent can save its state. prod builds the raised event from
 * TaskInternalAggregateCode and pairs it with an empty Output. Verify checks no conditions. The
 * raised event has two variants, and each one is recognised by which accessor is non-null.
 */
package com.quamevex.valeydomain.aggregate.taskinternal

import com.iteration3.Smile
import com.iteration3.smile._
import com.iteration3.smile.common.ConstraintsChecker
import com.iteration3.smile.domain.command._
import com.iteration3.smile.stream.Tagging
import com.quamevex.valeystream.stream._
import akka.actor.Actor
import akka.actor.Status.{Failure => AkkaFailure}
import play.api.libs.json.Json
import scala.util.{Failure, Success}

object SaveParentMiTaskCommand extends Command[SaveParentMiTaskCommandTypes] {
type DomainRef = com.quamevex.valeydomain.aggregate.taskinternal.DomainRef

def createDomainRef = Smile.grab[DomainRef]
def createRequire(input: Input, domainRef: DomainRef) = new Require(input, domainRef)
def createPre(require: Require) = new Pre(require)
def createVerify(input: Input, domainRef: DomainRef, pre: Pre, output: Output, eventRaised: EventRaised) = new Verify(input, domainRef, pre, output, eventRaised)

  trait ActorFragment { this: Actor =>
    def act(input: Input) = {
      // A success value is sent back as it is. A failure is wrapped in Akka's Status.Failure, so a
      // caller using the ask pattern gets a failed future instead of a plain message.
      Smile.grab[TaskInternalAggregate].saveParentMiTask(input) match {
        case Success(output) =>
          sender ! output
        case Failure(e) =>
          sender ! AkkaFailure(e)
      }
    }
  }

  case class Input(
    taskId: ObjectId
  ) extends CommandInput {
    def toJson = Json.toJson(this)(Input.jsonWrites).asInstanceOf[play.api.libs.json.JsObject]
override def toString(): String = {
  // A null taskId prints as "taskId=null" rather than throwing from toString.
  def taskIdStr = if (taskId == null) "taskId=null" else "taskId=" + taskId.toString
   "SaveParentMiTaskCommand.Input(" + taskIdStr +")"}
  }
  object Input {
    import play.api.libs.json._
    /**
     * taskId is written with ObjectIdWrites, which is passed explicitly. The cast in toJson holds
     * because writes always builds a Json.obj.
     */
    implicit val jsonWrites = new Writes[Input] {
      def writes(me: Input): JsObject = Json.obj(
          "taskId" -> Json.toJson(me.taskId)(com.iteration3.smile.ObjectIdWrites)
      )
    }
  }

  case class Require(
    input: Input,

    domainRef: DomainRef
  ) extends CommandRequire {
    def forceCompute() = {
      
    }

    def go() = {
      type Constraints = Map[String, Any] 
      type Messages = Map[String, String] 

      // Both condition values are computed once as vals. The constraints and messages maps are
      // defs, so they are rebuilt on each call, but they always hold the same values.
      val allChildrenDone = domainRef.task.allChildrenTasksTerminated(input.taskId)
      val allChildrenDoneConstraintMessage = s"failed:allChildrenDone"
       
      val canSaveState = domainRef.task.canMiParentSaveState(input.taskId)
      val canSaveStateConstraintMessage = s"failed:canSaveState"

      // Uses the same keys as constraints, so each condition name pairs with its failure text. For
      // example, the key "canSaveState" maps to "failed:canSaveState".
      def messages: Messages = {
        Map(
          "allChildrenDone" -> allChildrenDoneConstraintMessage
          ,
          "canSaveState" -> canSaveStateConstraintMessage
        )
      }

      def constraints: Constraints = {
        Map(
          "allChildrenDone" -> allChildrenDone
          ,
          "canSaveState" -> canSaveState
        )
      }

       ConstraintsChecker.checkConstraints(constraints, messages)
    }
  }

  class Pre(
    require: Require

   ) extends CommandPre { 
  }

  case class Output(
  ) extends CommandOutput {
    def toJson = Json.toJson(this)(Output.jsonWrites).asInstanceOf[play.api.libs.json.JsObject]
    override def toString(): String = "Output()"
  }
  object Output {
    import play.api.libs.json._
    implicit val jsonWrites = new Writes[Output] {
      def writes(me: Output): JsObject = Json.obj(
      )
    }
  }

  object EventRaised {
      
      class EventRaisedApply(val outputSaved: TaskOutputSaved)(implicit val tagging: Tagging) extends EventRaised {
        /**
         * If no Tagging is given, copy creates a fresh one instead of reusing this instance's
         * tagging.
         */
        def copy(outputSaved: TaskOutputSaved = this.outputSaved)(implicit tag: Tagging = new Tagging) = new EventRaisedApply(outputSaved)(tag)

        /**
         * Only this variant's accessor is overridden; _reduceEx still returns null. Callers can
         * therefore tell the variant by checking which accessor is non-null.
         */
        override def _apply = this

        val eventList: List[TaskOutputSaved] = List(outputSaved)
      }
        

      class EventRaisedReduceEx(val reduceEx: TaskReduceException)(implicit val tagging: Tagging) extends EventRaised {
        def copy(reduceEx: TaskReduceException = this.reduceEx)(implicit tag: Tagging = new Tagging) = new EventRaisedReduceEx(reduceEx)(tag)

        override def _reduceEx = this

        val eventList: List[TaskReduceException] = List(reduceEx)
      }
      

  def apply(outputSaved: TaskOutputSaved)(implicit tag: Tagging = new Tagging ) = new EventRaisedApply(outputSaved)(tag)
      
  def reduceEx(reduceEx: TaskReduceException)(implicit tag: Tagging = new Tagging ) = new EventRaisedReduceEx(reduceEx)(tag)
      
    
  }
  trait EventRaised extends CommandEventRaised {
    /**
     * Both accessors default to null. Each EventRaised subclass overrides exactly one of them.
     */
    def _apply: EventRaised.EventRaisedApply = null
        
    def _reduceEx: EventRaised.EventRaisedReduceEx = null
        
  }

  class Verify(
    input: Input,

    domainRef: DomainRef,
    pre: Pre,
    output: Output,
    eventRaised: EventRaised
  ) extends CommandVerify { 

    /**
     * No post-conditions are declared, so empty maps are checked.
     */
    def go() = {
      type Constraints = Map[String, Any] 
      type Messages = Map[String, String] 

      def messages: Messages = {
        Map(
        )
      }

      def constraints: Constraints = {
        Map(
        )
      }

      ConstraintsChecker.checkConstraints(constraints, messages)
    }
  }
  
  import play.api.libs.concurrent.Execution.Implicits._
  // Declared lazy, so the named stream handler is looked up only on first access.
  lazy val streamHandler = Some(Smile.instanceOfWithNamedAnnotated[DomainStreamHandler]("com.quamevex.valeystream.stream.ValeyStreamEvent"))
  val fqName = "ValeyDomain::TaskInternal.saveParentMiTask"
  
  // Output is always empty. The event comes from a new TaskInternalAggregateCode built on
  // domainRef and is given the input and Pre.
  def prod(input: Input, pre: Pre, domainRef: DomainRef): (EventRaised, Output) = {
    new TaskInternalAggregateCode(domainRef)
      .saveParentMiTask()(input, pre) -> Output()
  }

  // An identity function that fixes a handler's type as (Input, Pre) => EventRaised.
  def withPre(f: (Input, Pre) => EventRaised): (Input, Pre) => EventRaised = f
  // Adapts a handler that ignores the precondition result
  def apply(f: Input => EventRaised): (Input, Pre) => EventRaised = (input, pre) => f(input)
}

/**
 * Binds the framework's abstract command types to this command's nested classes and to the
 * package's DomainRef.
 */
trait SaveParentMiTaskCommandTypes extends CommandTypes {
  type Input = SaveParentMiTaskCommand.Input
  type Output = SaveParentMiTaskCommand.Output
  type EventRaised = SaveParentMiTaskCommand.EventRaised
  type DomainRef = com.quamevex.valeydomain.aggregate.taskinternal.DomainRef
  type Require = SaveParentMiTaskCommand.Require
  type Pre = SaveParentMiTaskCommand.Pre
  type Verify = SaveParentMiTaskCommand.Verify
}
