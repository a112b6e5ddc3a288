package com.quamevex.valeydomain.engine

import akka.actor.{Actor, ActorRef, Props, Terminated, UnhandledMessage}
import com.iteration3.Smile
import com.iteration3.smile.domain.command.{CommandInput, CommandQMessage}
import com.iteration3.smile.{JsonConverter, ObjectId}
import com.iteration3.smile.flow._
import com.quamevex.valeydata.enums.FlowState
import com.quamevex.valeydomain.aggregate.flowinternal.{CreateFlowCommand, EndChildFlowCommand, FlowInternalAggregate, StartFlowCommand}
import com.quamevex.valeydomain.custom._
import com.quamevex.valeydomain.domainlogic.TaskDomainLogic
import com.quamevex.valeydomain.handler.valeystream.ValeyStreamHandlers
import com.quamevex.valeymongo.flowentry.{FlowEntryQuery, FlowEntryRow}
import com.quamevex.valeymongo.taskentry.TaskEntryQuery
import com.quamevex.valeystream.stream._
import play.api.Logger
import scala.collection.concurrent.TrieMap
import scala.util.{Failure, Try}

/**
 * The engine as the program runs it: at start a scheduler for each flow, a handshake for each
 * worker task and an actor for each NOP and AUTO task of the flow definitions, and the engine actor. Applied events reach the engine actor,
 * which makes an actor for each task instance when its creation is requested, hands each event to
 * the actors of its task (or its task's definition) and its parent task, and runs each flow's own
 * progression.
 */
object ValeyEngine {
  @volatile private var engine: Option[ActorRef] = None
  private var started: List[ActorRef] = Nil
  private[engine] val handShakes = TrieMap[(String, String), ActorRef]()
  /** The actor of each NOP and AUTO task definition, by its fqName. */
  private[engine] val definitionActors = TrieMap[String, ActorRef]()
  private val schedulers = TrieMap[String, ActorRef]()
  /** The actor of each live task instance. */
  val taskActors = TrieMap[ObjectId, ActorRef]()

  def start(): Unit = synchronized {
    val system = Smile.actorSystem
    for (flow <- Flow.all) schedulers(flow.fqName()) = system.actorOf(Props(new FlowSchedulingActor(flow.fqName())))
    for (flow <- Flow.all; task <- flow.tasks) task match {
      case nop: NopTask => definitionActors(task.fqName) = system.actorOf(Props(new NopTaskActor(nop)))
      case auto: AutoTask => definitionActors(task.fqName) = system.actorOf(Props(new AutoTaskActor(auto)))
      case _ if !task.distribution.inline && Set(TaskType.SIMPLE_TASK, TaskType.MI_TASK)(task.taskType) =>
        handShakes((flow.fqName(), task.name)) = system.actorOf(Props(new TaskHandShakeActor(flow.fqName(), task.name)))
      case _ =>
    }
    val notTaken = system.actorOf(Props[NotTakenActor])
    system.eventStream.subscribe(notTaken, classOf[UnhandledMessage])
    engine = Some(system.actorOf(Props[EngineActor]))
    started = engine.toList ++ schedulers.values ++ handShakes.values ++ definitionActors.values :+ notTaken
    Logger.info("Engine started: " + schedulers.size + " flow schedulers, " + handShakes.size + " task handshakes, " +
      definitionActors.size + " NOP and AUTO task actors")
  }

  def stop(): Unit = synchronized {
    started.foreach(Smile.actorSystem.eventStream.unsubscribe)
    (started ++ taskActors.values).foreach(Smile.actorSystem.stop)
    engine = None; started = Nil
    handShakes.clear(); definitionActors.clear(); taskActors.clear(); schedulers.clear()
  }

  /** The actor that takes the task's commands: its own while it lives, else its definition's. */
  def owner(taskId: ObjectId): Option[ActorRef] = taskActors.get(taskId).orElse(
    TaskEntryQuery.findById(taskId).flatMap(t => definitionActors.get(t.fqFlowName + "." + t.taskName)))

  /** The flow's scheduler, which takes the pulls of its tasks. */
  def scheduler(fqFlowName: String): Option[ActorRef] = schedulers.get(fqFlowName)

  /** The answer to a command that an actor does not take, so that its sender runs it another way. */
  case object NotTaken

  /** Hands an applied event, or a worker's message, to the engine; nothing while it is not running. */
  def dispatch(message: Any, sender: ActorRef = ActorRef.noSender): Unit = engine.foreach(_.tell(message, sender))
}

/** Answers NotTaken to whoever sent a command that an actor left unhandled; any other unhandled message is let pass. */
class NotTakenActor extends Actor {
  def receive: Receive = {
    case UnhandledMessage(_: CommandInput | _: CommandQMessage, asker, _) => asker ! ValeyEngine.NotTaken
    case _: UnhandledMessage =>
  }
}

class EngineActor extends Actor {
  import ValeyEngine._

  private def flows = Smile.grab[FlowInternalAggregate]

  def receive: Receive = {
    // the handshake is the sender, so that the worker asks it for work
    case r: Register => handShakes.get((r.fqFlowName, r.taskName)).foreach(h => h.tell(ForwardRegister(r, sender()), h))
    case m: StartTask => toTask(m.taskId, m)
    case m: SaveTask => toTask(m.taskId, m)
    case m: ExceptionInTask => toTask(m.taskId, m)
    case m: CompleteTaskIfPossible => toTask(m.taskId, m)
    case e: TaskCreateRequested =>
      taskActor(e).foreach(actor => taskActors(e.taskId) = context.watch(actor))
      toTask(e.taskId, e)
    case e: TaskAllocated =>
      val handShake = TaskEntryQuery.findById(e.taskId).flatMap(t => handShakes.get((t.fqFlowName, t.taskName)))
      owner(e.taskId).foreach(_.tell(e, handShake.getOrElse(self)))
    case e: ValeyStreamEvent =>
      owners(e).foreach(toTask(_, e))
      progress(e)
    case Terminated(actor) => taskActors.retain((_, a) => a != actor)
  }

  private def toTask(taskId: ObjectId, message: Any): Unit = owner(taskId).foreach(_ ! message)

  private def taskActor(e: TaskCreateRequested): Option[ActorRef] = Flow.getFlow(e.fqFlowName).flatMap(_.getTask(e.taskName)).map(_.taskType).collect {
    case TaskType.SIMPLE_TASK => Props(new SimpleTaskActor(e.flowId, e.fqFlowName, e.taskId, e.taskName))
    case TaskType.MI_TASK if e.parentTaskId.isDefined => Props(new MiChildTaskActor(e.flowId, e.fqFlowName, e.taskId, e.taskName, e.parentTaskId.get))
    case TaskType.MI_TASK => Props(new MiParentTaskActor(e.flowId, e.fqFlowName, e.taskId, e.taskName))
    case TaskType.MI_FLOW => Props(new MiFlowTaskActor(e.flowId, e.fqFlowName, e.taskId, e.taskName))
  }.map(context.actorOf)

  /** The tasks whose actors take the event: its own, and an MI parent for its children's ends. */
  private def owners(event: ValeyStreamEvent): List[ObjectId] = event match {
    case e: ChildTaskCompleted => List(e.taskId, e.parentTaskId)
    case e: ChildTaskForceCompleted => List(e.taskId, e.parentTaskId)
    case e: ChildTaskCancelled => List(e.taskId, e.parentTaskId)
    case e: ChildFlowCompleted => List(e.parentTaskId)
    case e: ChildFlowForceCompleted => List(e.parentTaskId)
    case e: ChildFlowCancelled => List(e.parentTaskId)
    case e: NoChildFound => List(e.taskId)
    case e: TaskPriorityChangeRequested => List(e.taskId)
    case e: TaskEventTag => List(e.taskId)
    case _ => Nil
  }

  /**
   * A flow is created and started on request (and again when reset), runs its tasks one after the
   * other in definition order, each from the flow's document, and ends after the last. Cancelling a
   * flow cancels its running task, and cancelling a flow's task cancels the flow; the flow ends once
   * no task of it runs. An ended flow with a parent task reports to it.
   */
  private def progress(event: ValeyStreamEvent): Unit = event match {
    case e: FlowCreateRequested =>
      run(flows.createFlowNow(CreateFlowCommand.Input(e.flowId, e.fqFlowName, e.netName, e.priority, e.initDocument, e.teamCode, e.parentTaskId)))
    case e: FlowCreated => created(e.flowId)
    case e: FlowReset => created(e.flowId)
    case e: TaskReset => taskActors.remove(e.taskId).foreach(context.stop)
    case e: FlowStarted => next(e.flowId, None)
    case e: TaskCompleted => next(e.flowId, Some(e.taskName))
    case e: TaskForceCompleted => next(e.flowId, Some(e.taskName))
    case e: TaskCancelled =>
      if (flow(e.flowId).exists(_.state != FlowState.PENDING_CANCEL)) ValeyStreamHandlers.applyEvent(FlowCancelRequested(e.flowId, e.sourceId, e.reason))
      else if (running(e.flowId).isEmpty) end(e.flowId)
    case e: FlowCancelRequested =>
      if (running(e.flowId).isEmpty) end(e.flowId)
      else running(e.flowId).foreach(t => ValeyStreamHandlers.applyEvent(TaskCancelRequested(t.fqFlowName, e.flowId, t.taskName, t._id, e.sourceId, e.reason)))
    case e: ChildFlowEnded => for (child <- flow(e.flowId); parentTaskId <- Option(child.parentTaskEntry_oid);
                                   parent <- TaskEntryQuery.findById(parentTaskId); parentFlow <- flow(parent.flowEntry_oid)) {
      val last = TaskEntryQuery().flowEntry_oid.is(child._id).parentTaskEntry_oid.notExists.creationTime.desc.findOne.getOrElse(parent)
      ValeyStreamHandlers.applyEvent(
        if (child.state == FlowState.CANCELLED) ChildFlowCancelled(child._id, child.fqFlowName, last._id, last.taskName, parentFlow._id,
          parentFlow.fqFlowName, parent._id, parent.taskName, child.cancelSourceId, Option(child.cancelReason))
        else ChildFlowCompleted(child._id, child.fqFlowName, last._id, last.taskName, parentFlow._id, parentFlow.fqFlowName, parent._id, parent.taskName))
    }
    case _ =>
  }

  private def flow(flowId: ObjectId): Option[FlowEntryRow] = FlowEntryQuery.findById(flowId)
  /** A created (or reset) flow starts, unless a cancel waits for it. */
  private def created(flowId: ObjectId): Unit = flow(flowId).map(_.state).foreach {
    case FlowState.CREATED => run(flows.startFlowNow(StartFlowCommand.Input(flowId)))
    case FlowState.PENDING_CANCEL => end(flowId)
    case _ =>
  }
  private def running(flowId: ObjectId) =
    TaskEntryQuery().flowEntry_oid.is(flowId).parentTaskEntry_oid.notExists.state.notIn(TaskDomainLogic.terminal).find
  private def end(flowId: ObjectId): Unit = run(flows.endChildFlowNow(EndChildFlowCommand.Input(flowId)))

  /** The task after the one that ended, from the flow's document; none left, or a cancel pending, ends the flow. */
  private def next(flowId: ObjectId, after: Option[String]): Unit = flow(flowId).foreach { f =>
    val tasks = Flow.getFlow(f.fqFlowName).get.tasks
    after.fold(tasks)(name => tasks.dropWhile(_.name != name).drop(1)).headOption.filter(_ => f.state == FlowState.IN_PROGRESS) match {
      case Some(task) => ValeyStreamHandlers.applyEvent(TaskCreateRequested(f.fqFlowName, flowId, new ObjectId, 0, task.name,
        task.taskType.toString, f.priority, JsonConverter.fromDbObject(f.data).toString, None))
      case None => if (running(flowId).isEmpty && f.state != FlowState.COMPLETED) end(flowId)
    }
  }

  private def run(result: Try[_]): Unit = result match {
    case Failure(e) => Logger.warn("Engine: " + e.getMessage)
    case _ =>
  }
}
