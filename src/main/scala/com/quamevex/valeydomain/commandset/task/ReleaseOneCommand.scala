/*
 * Declares the releaseOne command for a single task id, raising one TaskStallUnset built by
 * TaskCommandSetCode.releaseOne. The Output is empty, and the pre and post checks carry no
 * requirements. An actor mixing in ActorFragment runs it with executeAllTheWay inside answer,
 * which replies only when ack is set.
 */
package com.quamevex.valeydomain.commandset.task

import akka.actor.Actor
import com.iteration3.Smile
import com.iteration3.smile.domain.command._
import com.iteration3.smile.stream.Tagging
import com.iteration3.smile.{Id, IdWrites}
import com.quamevex.valeydomain.commandset.answer
import com.quamevex.valeystream.stream.TaskStallUnset
import play.api.libs.json._
import scala.util.Try

/** Releases one stalled task. */
object ReleaseOneCommand extends Command[ReleaseOneCommandTypes] {
  type DomainLogicRef = com.quamevex.valeydomain.commandset.task.DomainLogicRef

  val fqName = "ValeyDomain::Task.releaseOne"
  /**
   * Lazy Try: the handler lookup runs on first use, and a failure stays a Failure.
   */
  lazy val streamHandler = Try(Smile.grabWithNamedAnnotated[DomainStreamHandler]("com.quamevex.valeystream.stream.ValeyStreamEvent"))

  case class QMessage(commandSet: TaskCommandSet, input: Input, ack: Boolean) extends CommandQMessage
  trait ActorFragment { this: Actor =>
    def act(actorMessage: QMessage): Unit =
      // A failed run is caught by answer and becomes Status.Failure only when ack is set.
      answer(this, actorMessage.ack)(executeAllTheWay(actorMessage.input, actorMessage.commandSet.domainLogicRef))
  }

  case class Input(taskId: Id) extends CommandInput {
    /**
     * taskId is written through the imported IdWrites.
     */
    def toJson = Json.obj("taskId" -> taskId)
  }
  case class Output() extends CommandOutput {
    def toJson = Json.obj()
  }
  case class Pre(input: Input, domainLogicRef: DomainLogicRef) extends CommandPre {
    lazy val require = Map[String, String]()
  }
  class Post extends CommandPost {
    lazy val require = Map[String, String]()
  }
  /**
   * tagging defaults to a fresh Tagging, and eventList has the single TaskStallUnset.
   */
  class EventRaised(val released: TaskStallUnset)(val tagging: Tagging = new Tagging) extends CommandEventRaised {
    val eventList = List(released)
  }

  /**
   * Event building is left to TaskCommandSetCode.releaseOne; the Output carries nothing.
   */
  def prod(pre: Pre, domainLogicRef: DomainLogicRef) = new TaskCommandSetCode(domainLogicRef).releaseOne(pre) -> Output()
  def createDomainLogicRef = Smile.grab[DomainLogicRef]
  def createPre(input: Input, domainLogicRef: DomainLogicRef) = Pre(input, domainLogicRef)
  def createPost(domainLogicRef: DomainLogicRef, pre: Pre, output: Output, eventRaised: EventRaised) = new Post
}

trait ReleaseOneCommandTypes extends CommandTypes {
  type Input = ReleaseOneCommand.Input
  type Output = ReleaseOneCommand.Output
  type DomainLogicRef = ReleaseOneCommand.DomainLogicRef
}
