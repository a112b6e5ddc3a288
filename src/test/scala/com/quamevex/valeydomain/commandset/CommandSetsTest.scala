/*
 * Tests the task and task-internal command sets, both called directly and through CommandQueue, an
 * actor that mixes in each command's actor fragment and hands every queued message to its act.
 * Each test gets a fresh store and a Smile setup before any command set is grabbed. Messages reach
 * the queue by ask and the test blocks on the reply, so a command's output comes back as that
 * reply and its failure is thrown out of Await. Results are checked against the task row, the
 * backlog of event types and the tag and stall collections.
 */
package com.quamevex.valeydomain.commandset

import akka.actor.{Actor, ActorSystem, Props}
import akka.pattern.ask
import akka.util.Timeout
import com.iteration3.Smile
import com.iteration3.smile.DBObjectReader
import com.quamevex.valeydata.enums.TaskState
import com.quamevex.valeydomain.ValeyDomainBinder
import com.quamevex.valeydomain.custom.AllocationStrategy
import com.quamevex.valeydomain.aggregate.task.AssignCommand
import com.quamevex.valeydomain.commandset.task._
import com.quamevex.valeydomain.commandset.taskinternal._
import com.quamevex.valeydomain.handler.valeystream.ValeyStreamHandlers
import com.quamevex.valeymongo.TestMongo
import com.quamevex.valeymongo.backlogevententry.BacklogEventEntryQuery
import com.quamevex.valeymongo.taskentry.{TaskEntryQuery, TaskEntryRow}
import com.quamevex.valeymongo.taskstalled.TaskStalledQuery
import com.quamevex.valeymongo.tasktag.TaskTagQuery
import com.quamevex.valeystream.stream._
import com.typesafe.config.ConfigFactory
import org.bson.types.ObjectId
import org.junit.Assert._
import org.junit.{Before, Test}
import play.api.libs.json.Json
import scala.concurrent.Await
import scala.concurrent.duration._

/** An actor that runs the queued commands, as the engine's AUTO task actor does. */
class CommandQueue extends Actor with RetryAutoCommand.ActorFragment with RetryWorkerCommand.ActorFragment with CancelCommand.ActorFragment with AddTagCommand.ActorFragment
    with RemoveTagCommand.ActorFragment with RemoveTagValueCommand.ActorFragment with StallCommand.ActorFragment
    with ReleaseOneCommand.ActorFragment with ReleaseCommand.ActorFragment {
  /**
   * One case per message type, each routed to the matching fragment's act.
   */
  def receive = {
    case m: RetryAutoCommand.QMessage => act(m)
    case m: RetryWorkerCommand.QMessage => act(m)
    case m: CancelCommand.QMessage => act(m)
    case m: AddTagCommand.QMessage => act(m)
    // AddTagCommand.Input is also taken bare, without a QMessage, as the tag test sends it.
    case i: AddTagCommand.Input => act(i)
    case m: RemoveTagCommand.QMessage => act(m)
    case m: RemoveTagValueCommand.QMessage => act(m)
    case m: StallCommand.QMessage => act(m)
    case m: ReleaseOneCommand.QMessage => act(m)
    case m: ReleaseCommand.QMessage => act(m)
  }
}

object CommandSetsTest {
  /**
   * Shared by all test instances through the companion and built on first use; daemonic threads
   * let the JVM exit without the system being shut down.
   */
  lazy val system = ActorSystem("commandsets", ConfigFactory.parseString("akka.daemonic = on"))
}

class CommandSetsTest {
  @Before def engine(): Unit = {
    TestMongo.fresh()
    Smile.setup(serverMode = false, new ValeyDomainBinder)
  }

  val flowId = new ObjectId
  /**
   * Defs, so each lookup happens after `engine` has set up Smile.
   */
  def internal = Smile.grab[TaskInternalCommandSet]
  def set = Smile.grab[TaskCommandSet]
  def backlog = BacklogEventEntryQuery().find.map(_.etype)
  def row(taskId: ObjectId): TaskEntryRow = TaskEntryQuery.findById(taskId).get
  /**
   * Decodes the payload of the last backlog entry with the given reader; the caller must know
   * which event type came last.
   */
  def lastEvent[E](reader: DBObjectReader[E]): E = reader.fromDBObject(BacklogEventEntryQuery().find.last.payload)
  implicit val timeout = Timeout(5.seconds)
  /**
   * One queue actor per test instance in the shared system, made on first send.
   */
  lazy val queue = CommandSetsTest.system.actorOf(Props[CommandQueue])
  /**
   * Blocks for up to five seconds; a failed reply surfaces as the exception thrown by
   * Await.result.
   */
  def send(message: Any): Any = Await.result(queue ? message, 5.seconds)
  /**
   * Returns the thrown exception, or null when the message succeeds.
   */
  def failure(message: Any): Throwable = try { send(message); null } catch { case e: Exception => e }

  def created(name: String = "check"): ObjectId = {
    val taskId = new ObjectId
    // Creates an AUTO task, named check unless another name is given.
    internal.createTaskNow(CreateTaskCommand.Input("acme.Order", flowId, taskId, 0, name, "AUTO", 2, "{}")).get
    taskId
  }

  /**
   * Puts a task into EXCEPTION_Q by applying the exception event straight to the stream handlers.
   */
  def inException(taskId: ObjectId): Unit = ValeyStreamHandlers.applyEvent(TaskExecutionException(flowId, taskId, "boom", "at x"))

  @Test def anEngineTaskIsAllocatedRetriedAndRescued(): Unit = {
    val taskId = created()
    internal.allocateTaskNow(taskId).get
    // allocateTaskNow gives the task to AllocationStrategy's engine user rather than to a named
    // person.
    assertEquals((TaskState.ALLOCATED, AllocationStrategy.EngineUser), (row(taskId).state, row(taskId).assignedUserName))
    inException(taskId)
    assertEquals(RetryAutoCommand.Output(), internal.retryAutoNow(taskId).get)
    // After the retry returns its output, TaskExecutionException is still last in the backlog and
    // the task is still in EXCEPTION_Q.
    assertEquals(("TaskExecutionException", TaskState.EXCEPTION_Q), (backlog.last, row(taskId).state))
    assertEquals(RescueAutoMiFlowTaskCommand.Output(), internal.rescueAutoMiFlowTaskNow(taskId, """{"approved":true}""").get)
    assertEquals(true, row(taskId).outputData.get("approved"))
    internal.retryAutoNow(taskId).get
    // After a second retry, the last event is a TaskOutputSaved whose outputData still holds
    // approved true from the rescue.
    assertEquals(true, (Json.parse(lastEvent(TaskOutputSaved).outputData) \ "approved").as[Boolean])
  }

  @Test def aRescuedWorkerTaskCompletesOnlyWhenItsOutputPassesItsExitCheck(): Unit = {
    val taskId = created()
    inException(taskId)
    internal.rescueWorkerTask(RescueWorkerTaskCommand.Input(taskId, """{"amount":"five","approved":true}""")).get
    // The string five fails the exit check, which reports the field and its wrong type as amount:
    // string, and the task stays in EXCEPTION_Q.
    assertEquals(TaskExitCheckFailed(flowId, taskId, "check", List("amount: string")), lastEvent(TaskExitCheckFailed))
    assertEquals(TaskState.EXCEPTION_Q, row(taskId).state)
    // The fixture's checker runs the rescue with a numeric amount and returns its events; the row
    // below shows they were also stored.
    val events = new RescueWorkerTaskCommandFixture().checker(RescueWorkerTaskCommand.Input(taskId, """{"amount":5}""")).events
    assertEquals(List("TaskOutputSaved", "TaskCompleted"), events.map(_.getClass.getSimpleName))
    assertEquals((TaskState.COMPLETED, 5), (row(taskId).state, row(taskId).outputData.get("amount")))
  }

  @Test def aWorkerTaskIsRetriedToTheUserItWasAllocatedTo(): Unit = {
    val taskId = created()
    set.assign(AssignCommand.Input(taskId, "ann")).get
    inException(taskId)
    assertEquals(RetryWorkerCommand.Output(), internal.retryWorker(RetryWorkerCommand.Input(taskId)).get)
    // Retrying reallocates the task to ann, the user from the earlier assign, as a single
    // TaskAllocated event.
    assertEquals(List(TaskAllocated(taskId, "ann", None)), new RetryWorkerCommandFixture().checker(RetryWorkerCommand.Input(taskId)).events)
    assertEquals((TaskState.ALLOCATED, "ann"), (row(taskId).state, row(taskId).assignedUserName))
  }

  @Test def aQueuedCommandRepliesWithItsOutputOrItsFailure(): Unit = {
    val taskId = created()
    inException(taskId)
    assertEquals(RetryAutoCommand.Output(), send(RetryAutoCommand.QMessage(internal, RetryAutoCommand.Input(taskId), ack = true)))
    val unknown = new ObjectId
    // An unknown id comes back as NoSuchElementException for the worker retry but as a
    // failed:taskIdExists failure for cancel.
    assertTrue(failure(RetryWorkerCommand.QMessage(internal, RetryWorkerCommand.Input(unknown), ack = true)).isInstanceOf[NoSuchElementException])
    assertEquals("failed:taskIdExists", failure(CancelCommand.QMessage(set, CancelCommand.Input(unknown), ack = true)).getMessage)
    assertEquals(CancelCommand.Output(), send(CancelCommand.QMessage(set, CancelCommand.Input(taskId), ack = true)))
    assertEquals("TaskCancelRequested", backlog.last)
  }

  @Test def theCommandSetRunsItsTaskCommandsOnlyWhenTheirChecksPass(): Unit = {
    val taskId = created()
    // startIfPrePass returns None when its precheck fails, here because the task is not yet
    // allocated.
    assertEquals(None, set.startIfPrePass(StartCommand.Input(taskId)))
    internal.allocateTaskNow(taskId).get
    // Once the task is allocated, each IfPrePass call runs and adds its event; their results are
    // not checked, only the backlog.
    set.startIfPrePass(StartCommand.Input(taskId))
    set.addCommentIfPrePass(AddCommentCommand.Input(taskId, "ran", "auto"))
    set.saveIfPrePass(SaveCommand.Input(taskId, """{"approved":false}"""))
    set.completeNow(taskId).get
    assertEquals(TaskState.COMPLETED, row(taskId).state)
    assertEquals(List("TaskCreated", "TaskAllocated", "TaskStarted", "TaskCommentAdded", "TaskOutputSaved", "TaskCompleted"), backlog)
  }

  @Test def tagsLandInTaskTagAndComeOffByValueOrByKey(): Unit = {
    val taskId = created()
    def tags = TaskTagQuery().taskEntry_oid.is(taskId).find.map(t => t.key -> t.value).toSet
    send(AddTagCommand.QMessage(set, AddTagCommand.Input(taskId, "team", "red"), ack = true))
    // The bare Input must be answered too, or send would time out after five seconds.
    send(AddTagCommand.Input(taskId, "team", "blue"))
    send(AddTagCommand.QMessage(set, AddTagCommand.Input(taskId, "size", "L"), ack = true))
    // One key can hold several values at once.
    assertEquals(Set("team" -> "red", "team" -> "blue", "size" -> "L"), tags)
    assertEquals(flowId, TaskTagQuery().taskEntry_oid.is(taskId).findOne.get.flowEntry_oid)
    // RemoveTagValue drops one key-value pair, while RemoveTag below drops every value of a key.
    send(RemoveTagValueCommand.QMessage(set, RemoveTagValueCommand.Input(taskId, "team", "red"), ack = true))
    assertEquals(Set("team" -> "blue", "size" -> "L"), tags)
    send(RemoveTagCommand.QMessage(set, RemoveTagCommand.Input(taskId, "team"), ack = true))
    assertEquals(Set("size" -> "L"), tags)
  }

  @Test def stalledTasksAreReleasedOneByOneOrByTheirDefinition(): Unit = {
    val (a, b, other) = (created(), created(), created("pick"))
    def stalled = TaskStalledQuery().find.map(_._id).toSet
    Seq(a, b, other).foreach(t => send(StallCommand.QMessage(set, StallCommand.Input(t), ack = true)))
    send(ReleaseOneCommand.QMessage(set, ReleaseOneCommand.Input(a), ack = true))
    assertEquals(Set(b, other), stalled)
    // Releasing by flow and task name frees every stalled check task of acme.Order but leaves the
    // pick task stalled.
    send(ReleaseCommand.QMessage(set, ReleaseCommand.Input("acme.Order", "check"), ack = true))
    assertEquals(Set(other), stalled)
  }
}
