/*
 * Declares the internal resetAndDown command. Its input names a task and a source flow, and its
 * pre and post declare no checks. prod hands the pre to TaskInternalCommandSetCode.resetAndDown,
 * which raises ResetAllCommand's event and returns an empty Output.
 */
package com.quamevex.valeydomain.commandset.taskinternal

import com.iteration3.Smile
import com.iteration3.smile.domain.command._
import com.iteration3.smile.{Id, IdWrites}
import com.quamevex.valeydomain.commandset.flowinternal.ResetAllCommand
import play.api.libs.json._
import scala.util.Try

/** Resets the task and, below it, the flows it started with their tasks, as ResetAll resets a flow. */
object ResetAndDownCommand extends Command[ResetAndDownCommandTypes] {
  type DomainLogicRef = com.quamevex.valeydomain.commandset.taskinternal.DomainLogicRef

  val fqName = "ValeyDomain::TaskInternal.resetAndDown"
  /**
   * Lazy and wrapped in Try: the named handler is looked up at first use, and a failed lookup is
   * kept as a Failure instead of being thrown.
   */
  lazy val streamHandler = Try(Smile.grabWithNamedAnnotated[DomainStreamHandler]("com.quamevex.valeystream.stream.ValeyStreamEvent"))

  case class Input(taskId: Id, sourceFlowId: Id) extends CommandInput {
    def toJson = Json.obj("taskId" -> taskId, "sourceFlowId" -> sourceFlowId)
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

  def prod(pre: Pre, domainLogicRef: DomainLogicRef) = new TaskInternalCommandSetCode(domainLogicRef).resetAndDown(pre) -> Output()
  def createDomainLogicRef = Smile.grab[DomainLogicRef]
  def createPre(input: Input, domainLogicRef: DomainLogicRef) = Pre(input, domainLogicRef)
  /**
   * The post takes ResetAllCommand.EventRaised, because that is the event prod raises.
   */
  def createPost(domainLogicRef: DomainLogicRef, pre: Pre, output: Output, eventRaised: ResetAllCommand.EventRaised) = new Post
}

trait ResetAndDownCommandTypes extends CommandTypes {
  type Input = ResetAndDownCommand.Input
  type Output = ResetAndDownCommand.Output
}
