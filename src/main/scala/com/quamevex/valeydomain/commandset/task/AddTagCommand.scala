/*
 * Declares the addTag command for the pipeline: an Input of task id, key and value, an empty
 * Output, pre and post checks with no requirements, and an EventRaised holding one TaskTagAdded.
 * An actor mixing in ActorFragment runs executeAllTheWay with the command set's DomainLogicRef
 * inside answer, which replies only when ack is set. prod builds the event through
 * TaskCommandSetCode.addTag and pairs it with the empty Output.
 */
package com.quamevex.valeydomain.commandset.task

import akka.actor.Actor
import com.iteration3.Smile
import com.iteration3.smile.domain.command._
import com.iteration3.smile.stream.Tagging
import com.iteration3.smile.{Id, IdWrites}
import com.quamevex.valeydomain.commandset.answer
import com.quamevex.valeystream.stream.TaskTagAdded
import play.api.libs.json._
import scala.util.Try

/** Tags the task: the key with one more of its values. */
object AddTagCommand extends Command[AddTagCommandTypes] {
  type DomainLogicRef = com.quamevex.valeydomain.commandset.task.DomainLogicRef

  val fqName = "ValeyDomain::Task.addTag"
  /**
   * Lazy and wrapped in Try, so the handler lookup happens on first use, and a failed lookup is
   * kept as a Failure instead of being thrown while the object initialises.
   */
  lazy val streamHandler = Try(Smile.grabWithNamedAnnotated[DomainStreamHandler]("com.quamevex.valeystream.stream.ValeyStreamEvent"))

  case class QMessage(commandSet: TaskCommandSet, input: Input, ack: Boolean) extends CommandQMessage
  trait ActorFragment { this: Actor =>
    def act(actorMessage: QMessage): Unit =
      // Any exception from the pipeline is caught by answer; with ack false it is dropped and no
      // reply is sent.
      answer(this, actorMessage.ack)(executeAllTheWay(actorMessage.input, actorMessage.commandSet.domainLogicRef))
    /** The aggregate-style callers send the bare input and always get the reply. */
    def act(input: Input): Unit = act(QMessage(Smile.grab[TaskCommandSet], input, ack = true))
  }

  case class Input(taskId: Id, key: String, value: String) extends CommandInput {
    /**
     * taskId is written through the imported IdWrites.
     */
    def toJson = Json.obj("taskId" -> taskId, "key" -> key, "value" -> value)
  }
  case class Output() extends CommandOutput {
    def toJson = Json.obj()
  }
  case class Pre(input: Input, domainLogicRef: DomainLogicRef) extends CommandPre {
    /**
     * Empty map: the command has no precondition entries.
     */
    lazy val require = Map[String, String]()
  }
  class Post extends CommandPost {
    lazy val require = Map[String, String]()
  }
  /**
   * The second parameter list defaults tagging to a fresh Tagging, and eventList carries the
   * single TaskTagAdded.
   */
  class EventRaised(val added: TaskTagAdded)(val tagging: Tagging = new Tagging) extends CommandEventRaised {
    val eventList = List(added)
  }

  def prod(pre: Pre, domainLogicRef: DomainLogicRef) = new TaskCommandSetCode(domainLogicRef).addTag(pre) -> Output()
  def createDomainLogicRef = Smile.grab[DomainLogicRef]
  def createPre(input: Input, domainLogicRef: DomainLogicRef) = Pre(input, domainLogicRef)
  def createPost(domainLogicRef: DomainLogicRef, pre: Pre, output: Output, eventRaised: EventRaised) = new Post
}

trait AddTagCommandTypes extends CommandTypes {
  type Input = AddTagCommand.Input
  type Output = AddTagCommand.Output
  type DomainLogicRef = AddTagCommand.DomainLogicRef
}
