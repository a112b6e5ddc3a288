package com.quamevex.valeydomain.commandset.taskinternal

import com.iteration3.Smile
import com.iteration3.smile.domain.command._
import com.iteration3.smile.stream.Tagging
import com.iteration3.smile.{Id, IdWrites}
import com.quamevex.valeystream.stream.TaskAllocated
import play.api.libs.json._
import scala.util.Try

/** Allocates the task to the worker of its task definition. */
object AllocateTaskCommand extends Command[AllocateTaskCommandTypes] {
  type DomainLogicRef = com.quamevex.valeydomain.commandset.taskinternal.DomainLogicRef

  val fqName = "ValeyDomain::TaskInternal.allocateTask"
  lazy val streamHandler = Try(Smile.grabWithNamedAnnotated[DomainStreamHandler]("com.quamevex.valeystream.stream.ValeyStreamEvent"))

  case class Input(taskId: Id) extends CommandInput {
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
  class EventRaised(val allocated: TaskAllocated)(val tagging: Tagging = new Tagging) extends CommandEventRaised {
    val eventList = List(allocated)
  }

  def prod(pre: Pre, domainLogicRef: DomainLogicRef) = new TaskInternalCommandSetCode(domainLogicRef).allocateTask(pre) -> Output()
  def createDomainLogicRef = Smile.grab[DomainLogicRef]
  def createPre(input: Input, domainLogicRef: DomainLogicRef) = Pre(input, domainLogicRef)
  def createPost(domainLogicRef: DomainLogicRef, pre: Pre, output: Output, eventRaised: EventRaised) = new Post
}

trait AllocateTaskCommandTypes extends CommandTypes {
  type Input = AllocateTaskCommand.Input
  type Output = AllocateTaskCommand.Output
}
