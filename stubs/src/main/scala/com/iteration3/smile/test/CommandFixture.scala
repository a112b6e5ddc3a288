// Stand-in for the outside framework's given/when/then command test DSL: the given events are
// applied as the program applies them (the command's stream writer, then its stream handler), and
// the checker runs the command through the same pipeline and gives back what came out.
package com.iteration3.smile.test

import com.iteration3.smile.domain.command.{Command, CommandFailed, CommandTypes}
import com.iteration3.smile.stream.Event
import scala.collection.mutable.ListBuffer
import scala.util.{Failure, Success, Try}

abstract class CommandFixture {
  type GivenType <: CommandGiven
  def given(events: Event*): GivenType
}

abstract class CommandGiven {
  type ActualCommandTypes <: CommandTypes
  type ActualCommandChecker
  /** Thunks printed each time a checker of this given runs its command. */
  val generalPrintList = ListBuffer[() => Any]()
  def when(input: ActualCommandTypes#Input): ActualCommandChecker
}

class CommandChecker[CT <: CommandTypes](command: Command[CT], givenEvents: List[Event], input: CT#Input, generalPrintList: List[() => Any]) {
  private lazy val result: Try[(CT#Output, List[Event])] = {
    command.publish(givenEvents)
    generalPrintList.foreach(p => println(p()))
    Try(command.run(input))
  }

  /** The events the command raised; none when it was refused. */
  def events: List[Event] = result.map(_._2).getOrElse(Nil)
  def output: Option[CT#Output] = result.toOption.map(_._1)
  /** The failed constraints with their messages; empty when the command ran. */
  def failures: Map[String, String] = result match {
    case Failure(e: CommandFailed) => e.failures
    case Failure(e) => throw e
    case Success(_) => Map()
  }
}
