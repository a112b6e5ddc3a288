// Stand-in for the outside framework's command pipeline: input -> domain ref -> require -> pre ->
// prod -> verify (or, for command sets: domain logic ref -> pre.require -> prod -> post.require) ->
// the raised events to the stream writer and then the named stream handler.
// The generations of command objects declare their factory members in different shapes, so the
// pipeline reaches them by name and arity.
package com.iteration3.smile.domain.command

import com.iteration3.Smile
import com.iteration3.smile.Jsonable
import com.iteration3.smile.stream.{Event, StreamWriter, Tagging}
import scala.util.{Failure, Success, Try}

trait CommandTypes {
  type Input <: CommandInput
  type Output <: CommandOutput
  type EventRaised <: CommandEventRaised
  type Pre <: CommandPre
  type DomainRef
  type Require <: CommandRequire
  type Verify <: CommandVerify
  type DomainLogicRef
  type Post <: CommandPost
}

trait CommandInput extends Jsonable
trait CommandOutput extends Jsonable
trait CommandPre

trait CommandRequire {
  def forceCompute(): Unit
  def go(): Map[String, String]
}

trait CommandVerify {
  def go(): Map[String, String]
}

trait CommandPost {
  def require: Map[String, String]
}

trait CommandQMessage

trait CommandEventRaised {
  def tagging: Tagging
  /** Events, Options of events and Lists of events; None and Nil raise nothing. */
  def eventList: Seq[Any]
}

/** Takes each event a command raised, after the stream writer has recorded it. */
trait DomainStreamHandler {
  def handle(event: Event): Unit
}

/** A command refused by its checks: each failed constraint with its message. */
class CommandFailed(val failures: Map[String, String]) extends RuntimeException(failures.values.mkString(", "))

abstract class Command[T <: CommandTypes] {
  type DomainRef

  val fqName: String
  /** Some or Try of the DomainStreamHandler. */
  def streamHandler: Any

  /** Runs the command; a refused or failing command gives a Failure and raises nothing. */
  def execute(input: T#Input): Try[T#Output] = Try(run(input)._1)

  /** Runs the command only when its checks pass; a refused command gives None and raises nothing. */
  def executeIfPossible(input: T#Input): Try[Option[T#Output]] =
    execute(input).map(Option(_)).recover { case _: CommandFailed => None }

  /** Runs a command-set command with the given domain logic ref; throws CommandFailed when its pre or post fails. */
  def executeAllTheWay(input: T#Input, domainLogicRef: T#DomainLogicRef): T#Output = runWith(input, domainLogicRef)._1

  def executeAllTheWay(input: T#Input)(domainLogicRef: T#DomainLogicRef)(implicit curried: DummyImplicit): T#Output =
    executeAllTheWay(input, domainLogicRef)

  private def runWith(input: T#Input, domainLogicRef: Any): (T#Output, List[Event]) = {
    val pre = member("createPre", input, domainLogicRef)
    refuse(call(pre, "require").asInstanceOf[Map[String, String]])
    val (eventRaised, output) = (if (has("prod", 3)) member("prod", input, pre, domainLogicRef) else member("prod", pre, domainLogicRef))
      .asInstanceOf[(CommandEventRaised, T#Output)]
    val post = if (has("createPost", 5)) member("createPost", input, domainLogicRef, pre, output, eventRaised)
      else member("createPost", domainLogicRef, pre, output, eventRaised)
    refuse(post.asInstanceOf[CommandPost].require)
    (output, publish(eventRaised.eventList))
  }

  private[smile] def run(input: T#Input): (T#Output, List[Event]) = if (has("createDomainLogicRef", 0)) runWith(input, member("createDomainLogicRef")) else {
    val domainRef = member("createDomainRef")
    val require = member("createRequire", input, domainRef).asInstanceOf[CommandRequire]
    require.forceCompute()
    refuse(require.go())
    val pre = member("createPre", require)
    val (eventRaised, output) = member("prod", input, pre, domainRef).asInstanceOf[(CommandEventRaised, T#Output)]
    refuse(member("createVerify", input, domainRef, pre, output, eventRaised).asInstanceOf[CommandVerify].go())
    (output, publish(eventRaised.eventList))
  }

  private def refuse(failures: Map[String, String]): Unit = if (failures.nonEmpty) throw new CommandFailed(failures)

  private def flatten(list: Seq[Any]): List[Event] = list.toList.flatMap {
    case e: Event => List(e.resolve)
    case o: Option[_] => flatten(o.toList)
    case l: Seq[_] => flatten(l)
  }

  /** Hands the events to the stream writer, when there is one, and then to the handler. */
  private[smile] def publish(eventList: Seq[Any]): List[Event] = {
    val events = flatten(eventList)
    writer.foreach(w => events.foreach(w.write))
    events.foreach(handler.handle)
    events
  }

  /** The command's streamWriter; a command that declares none uses the program's bound StreamWriter. */
  private def writer: Option[StreamWriter] =
    if (has("streamWriter", 0)) member("streamWriter").asInstanceOf[Option[StreamWriter]] else Try(Smile.grab[StreamWriter]).toOption

  private[smile] def handler: DomainStreamHandler = streamHandler match {
    case Some(h: DomainStreamHandler) => h
    case Success(h: DomainStreamHandler) => h
    case Failure(e) => throw e
  }

  private def has(name: String, arity: Int): Boolean = getClass.getMethods.exists(m => m.getName == name && m.getParameterCount == arity)

  private def member(name: String, args: Any*): Any = call(this, name, args: _*)

  private def call(target: Any, name: String, args: Any*): Any = {
    val method = target.getClass.getMethods.find(m => m.getName == name && m.getParameterCount == args.size)
      .getOrElse(sys.error(fqName + ": " + target.getClass.getSimpleName + " has no " + name + " of " + args.size + " arguments"))
    try method.invoke(target, args.map(_.asInstanceOf[AnyRef]): _*)
    catch { case e: java.lang.reflect.InvocationTargetException => throw e.getCause }
  }
}
