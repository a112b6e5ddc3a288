/*
 * Runs the whole engine inside a fake Play application over a store seeded with teams, users and
 * team-user-task links, with Worker actors acting as users who pull and finish their tasks.
 * seededStart seeds and then starts the application, and stopped stops it after each test. Most
 * tests request an order flow through the flow aggregate and poll with eventually until a flow or
 * task state is reached, then read task rows, flow documents and per-task event types. Cases cover
 * a full run, a cancel at each stage, waiting for a free user, proceeding a deferred wait, retries
 * of a failing auto task, unhandled messages and a restart.
 */
package com.quamevex.valeydomain.engine

import akka.actor.{Actor, Props, UnhandledMessage}
import com.iteration3.Smile
import com.iteration3.smile.{Jsonable, ObjectId}
import com.iteration3.smile.flow._
import com.quamevex.gsmongo.team.{TeamRow, TeamWriter}
import com.quamevex.gsmongo.teamusertask.{TeamUserTaskRow, TeamUserTaskWriter}
import com.quamevex.gsmongo.user.{UserRow, UserWriter}
import com.quamevex.valeydata.enums.{FlowState, TaskState}
import com.quamevex.valeydomain.aggregate.flow.{FlowAggregate, RequestToCancelCommand, RequestToCreateCommand}
import com.quamevex.valeydomain.aggregate.flowinternal.{CreateFlowCommand, FlowInternalAggregate}
import com.quamevex.valeydomain.aggregate.task.{CompleteCommand, ProceedCommand, SaveCommand, StartCommand, TaskAggregate}
import com.quamevex.valeydomain.aggregate.taskinternal.{CreateTaskCommand, TaskInternalAggregate}
import com.quamevex.valeymongo.backlogevententry.BacklogEventEntryQuery
import com.quamevex.valeymongo.TestMongo
import com.quamevex.valeymongo.flowentry.FlowEntryQuery
import com.quamevex.valeymongo.taskentry.TaskEntryQuery
import org.junit.Assert._
import org.junit.{After, Before, Test}
import play.api.libs.json.{JsObject, Json}
import play.api.test.FakeApplication
import solridor.Readers.eventually
import play.api.test.Helpers._

/** A worker of one task of a flow: it registers, takes each task it is given, starts, saves and completes it. */
class Worker(userId: String, fqFlowName: String, taskName: String) extends Actor {
  /**
   * Registers with the engine for one flow and task name as soon as the actor starts; work only
   * follows after the engine answers Welcome.
   */
  override def preStart(): Unit = ValeyEngine.dispatch(Register(userId, fqFlowName, taskName), self)
  def receive: Receive = {
    case Welcome => sender ! GiveMeWork
    case DoTask(taskId, input) =>
      // The output names the worker and sets the task's name to true, for example
      // {"by":"ann","review":true}.
      val output = new Jsonable { def toJson = Json.obj("by" -> userId, taskName -> true) }
      // an MI child's actor takes the task commands themselves
      if (TaskEntryQuery.findById(taskId).exists(_.parentTaskEntry_oid != null)) ValeyEngine.taskActors.get(taskId).foreach { actor =>
        actor ! StartCommand.Input(taskId); actor ! SaveCommand.Input(taskId, output.toJsonString); actor ! CompleteCommand.Input(taskId)
      } else {
        // Any other task goes through the engine's dispatch, also as start, save and
        // complete-if-possible in that order.
        ValeyEngine.dispatch(StartTask(taskId)); ValeyEngine.dispatch(SaveTask(taskId, output)); ValeyEngine.dispatch(CompleteTaskIfPossible(taskId))
      }
      // Asks for the next task as soon as the commands are sent, without waiting for them to
      // finish.
      sender ! GiveMeWork
  }
}

class EngineTest {
  /**
   * One application per test instance, started in seededStart only after the store is seeded.
   */
  val app = FakeApplication()

  @Before def seededStart(): Unit = {
    TestMongo.fresh()
    TeamWriter().save(TeamRow(new ObjectId, "T1", "acme.Order"))
    TeamWriter().save(TeamRow(new ObjectId, "T1P", "acme.Parcel", "T1"))
    // ann may take review and pick in T1, and bob may take label in T1P; a user row is saved for
    // each pair, so ann's is saved twice.
    for ((team, user, task) <- List(("T1", "ann", "review"), ("T1", "ann", "pick"), ("T1P", "bob", "label"))) {
      UserWriter().save(UserRow(new ObjectId, user, maxTaskSize = 5))
      TeamUserTaskWriter().save(TeamUserTaskRow(new ObjectId, team, task, "", user))
    }
    play.api.Play.start(app)
  }

  @After def stopped(): Unit = play.api.Play.stop()

  def worker(user: String, flow: String, task: String) = Smile.actorSystem.actorOf(Props(new Worker(user, flow, task)))
  def order(teamCode: String = null, lines: String = """[{"sku":"a","price":2},{"sku":"b","price":3}]"""): ObjectId =
    // A null teamCode becomes None through Option; lines defaults to two priced lines, and every
    // document carries one parcel, p1.
    Smile.grab[FlowAggregate].requestToCreate(RequestToCreateCommand.Input("acme.Order", teamCode = Option(teamCode),
      initDocument = s"""{"orderId":"o-1","lines":$lines,"parcels":[{"parcelId":"p1"}]}""")).get.flowId
  /**
   * Scans every backlog entry and keeps the event types whose payload taskId equals the given id.
   */
  def events(taskId: ObjectId) = BacklogEventEntryQuery().find.filter(_.payload.get("taskId") == taskId).map(_.etype)
  def cancel(flowId: ObjectId) = Smile.grab[FlowAggregate].requestToCancel(RequestToCancelCommand.Input(flowId)).get
  def tasks(flowId: ObjectId, name: String) = TaskEntryQuery().flowEntry_oid.is(flowId).taskName.is(name).find
  /**
   * Gives null when no flow row exists.
   */
  def flowState(flowId: ObjectId) = FlowEntryQuery.findById(flowId).map(_.state).orNull
  def row(taskId: ObjectId) = TaskEntryQuery.findById(taskId).get
  def reached(flowId: ObjectId, name: String, state: TaskState.Value) = tasks(flowId, name).exists(_.state == state)

  @Test def aSampleFlowRunsItsTasksToItsEnd(): Unit = {
    // Workers are made before the order, so they have registered before its first task is handed
    // out.
    worker("ann", "acme.Order", "review"); worker("ann", "acme.Order", "pick"); worker("bob", "acme.Parcel", "label")
    val flowId = order("T1")
    eventually("the order completes")(flowState(flowId) == FlowState.COMPLETED)
    assertEquals(List(TaskState.COMPLETED), tasks(flowId, "check").map(_.state))
    // tail drops the wait task's first event.
    assertEquals(List("TaskCreated", "TaskStarted", "TaskDeferred", "TaskCompleted", "ChildTaskEnded"), events(tasks(flowId, "wait").head._id).tail)
    assertEquals(Some(5), (Json.parse(tasks(flowId, "price").head.outputData.toString) \ "amount").asOpt[Int])
    assertEquals(List("ann"), tasks(flowId, "review").map(_.assignedUserName))
    val pick = tasks(flowId, "pick")
    // The pick name holds three rows, all COMPLETED.
    assertEquals((3, Set(TaskState.COMPLETED)), (pick.size, pick.map(_.state).toSet))
    val parcel = FlowEntryQuery().parentTaskEntry_oid.is(tasks(flowId, "ship").head._id).findOne.get
    assertEquals((FlowState.COMPLETED, "p1"), (parcel.state, parcel.data.get("parcelId")))
    val label = tasks(parcel._id, "label").head
    // The parcel flow ran under T1P, bob took the label task, and it never waited for a free user.
    assertEquals(("T1P", "bob", false), (parcel.teamCode, label.assignedUserName, events(label._id).contains("TaskResourceUnavailable")))
    val document = Json.parse(FlowEntryQuery.findById(flowId).get.data.toString)
    assertEquals((5, Some(true), 2, Json.obj("by" -> "bob", "label" -> true, "parcelId" -> "p1")),
      ((document \ "amount").as[Int], (document \ "review").asOpt[Boolean], (document \ "lines").as[List[JsObject]].size, (document \ "parcels")(0)))
  }

  @Test def aCancelReachesEachKindOfTask(): Unit = {
    // For each stage only workers for the earlier stages run, so the order reaches that stage and
    // waits there with nobody to finish it.
    val cancelled = (for ((stage, workers) <- List("review" -> Nil, "pick" -> List("review"), "ship" -> List("review", "pick"))) yield {
      workers.foreach(worker("ann", "acme.Order", _))
      val flowId = order()
      // Either STARTED or ALLOCATED counts as having reached the stage.
      eventually("the order reaches " + stage)(reached(flowId, stage, TaskState.STARTED) || reached(flowId, stage, TaskState.ALLOCATED))
      Smile.grab[FlowAggregate].requestToCancel(RequestToCancelCommand.Input(flowId)).get
      eventually("the order is cancelled at " + stage)(flowState(flowId) == FlowState.CANCELLED)
      tasks(flowId, stage).map(_.state).toSet
    })
    assertEquals(List.fill(3)(Set(TaskState.CANCELLED)), cancelled)
  }

  @Test def withNoFreeUserATaskWaitsUntilTheSchedulerFindsOne(): Unit = {
    val flowId = order("T9")
    // T9 has no users yet, so review waits at RESOURCE_UNAVAILABLE.
    eventually("review waits for a user")(reached(flowId, "review", TaskState.RESOURCE_UNAVAILABLE))
    UserWriter().save(UserRow(new ObjectId, "cy", maxTaskSize = 1))
    TeamUserTaskWriter().save(TeamUserTaskRow(new ObjectId, "T9", "review", "", "cy"))
    // Once cy is saved and linked to T9's review, the task goes to cy with no further command.
    eventually("the scheduler gives review to cy")(tasks(flowId, "review").exists(_.assignedUserName == "cy"))
  }

  @Test def aProceedCompletesAWaitingNopTaskAtOnceAndACancelEndsOne(): Unit = {
    val (proceeded, cancelled) = (order(), order())
    eventually("both wait")(reached(proceeded, "wait", TaskState.STARTED) && reached(cancelled, "wait", TaskState.STARTED))
    val waiting = tasks(proceeded, "wait").head._id
    // Proceed is asked of the actor that owns the waiting task, and the reply is awaited for up to
    // five seconds.
    val reply = akka.pattern.ask(ValeyEngine.owner(waiting).get, ProceedCommand.Input(waiting))(akka.util.Timeout(5000))
    assertEquals(ProceedCommand.Output(), scala.concurrent.Await.result(reply, scala.concurrent.duration.Duration(5, "s")))
    cancel(cancelled)
    // The one-second limit shows the wait ended through the proceed and the cancel rather than
    // reaching its own due time.
    eventually("the wait ends before it is due", seconds = 1)(reached(proceeded, "wait", TaskState.COMPLETED) && flowState(cancelled) == FlowState.CANCELLED)
    assertEquals(List(TaskState.CANCELLED), tasks(cancelled, "wait").map(_.state))
  }

  @Test def anAutoTaskRetriesARejectedInputByItsIntervalsAndACancelEndsIt(): Unit = {
    val flowId = order(lines = """[{"sku":"a"}]""")
    // With a line that has no price, the test waits until price has failed three times.
    eventually("price fails, then fails each retry")(tasks(flowId, "price").exists(t => events(t._id).count(_ == "TaskExecutionException") == 3))
    val price = tasks(flowId, "price").head
    // After a further 1.5 seconds there is still no fourth failure and the task stays in
    // EXCEPTION_Q.
    Thread.sleep(1500)
    assertEquals((TaskState.EXCEPTION_Q, 3), (row(price._id).state, events(price._id).count(_ == "TaskExecutionException")))
    cancel(flowId)
    eventually("the order is cancelled")(flowState(flowId) == FlowState.CANCELLED)
    assertEquals(TaskState.CANCELLED, row(price._id).state)
  }

  @Test def aMessageThatAnActorLeavesUnhandledIsPublishedOnceAndNoMore(): Unit = {
    val seen = new java.util.concurrent.ConcurrentLinkedQueue[Any]
    val listener = Smile.actorSystem.actorOf(Props(new Actor { def receive: Receive = { case UnhandledMessage(m, _, _) => seen.add(m) } }))
    Smile.actorSystem.eventStream.subscribe(listener, classOf[UnhandledMessage])
    // An actor built from empty Props handles nothing, so the string is published as
    // UnhandledMessage; the half-second sleep lets it reach the listener, which must see exactly
    // one copy.
    Smile.actorSystem.actorOf(Props.empty) ! "ignored"
    Thread.sleep(500)
    assertEquals((1, "ignored"), (seen.size, seen.peek))
  }

  @Test def afterARestartAnIdempotentAutoTaskThatHadStartedRunsAgain(): Unit = {
    // The application is stopped so the flow and task are set up with no engine running, leaving
    // the task STARTED before the restart.
    play.api.Play.stop()
    val flowId = new ObjectId
    Smile.grab[FlowInternalAggregate].createFlowNow(CreateFlowCommand.Input(flowId, "acme.Order", "Default", 1, """{"lines":[{"price":4}]}""")).get
    val taskId = new ObjectId
    val internal = Smile.grab[TaskInternalAggregate]
    internal.createTaskNow(CreateTaskCommand.Input("acme.Order", flowId, taskId, 0, "price", "AUTO", 1, """{"lines":[{"price":4}]}""")).get
    internal.allocateTask(taskId).get
    Smile.grab[TaskAggregate].start(taskId).get
    play.api.Play.start(FakeApplication())
    // After the restart, the started price task runs again to COMPLETED and its amount is read
    // from the saved output.
    eventually("price runs again")(row(taskId).state == TaskState.COMPLETED)
    assertEquals(Some(4), (Json.parse(row(taskId).outputData.toString) \ "amount").asOpt[Int])
  }
}
