/*
 * Exercises each task writer action on reviews of acme.Order flows, whose team T9 has no users, so
 * every review first stalls in RESOURCE_UNAVAILABLE. The helpers order, reached, review and
 * started bring a task to a wanted state; started goes straight through the TaskAggregate and not
 * the routes. Each test then calls the routes and reads back through the summary view, the task
 * rows, or the backlog events matched by taskId. A refused command answers 400, with each failed
 * constraint key mapped to its failed: message.
 */
package solridor.writer.task

import akka.actor.Props
import akka.pattern.gracefulStop
import com.iteration3.Smile
import com.iteration3.smile.{ObjectId, ObjectIdWrites}
import com.quamevex.valeydomain.aggregate.task.{AssignCommand, TaskAggregate}
import com.quamevex.valeydomain.engine.ValeyEngine
import com.quamevex.valeymongo.backlogevententry.BacklogEventEntryQuery
import com.quamevex.valeymongo.taskentry.TaskEntryQuery
import com.quamevex.valeystream.stream.TaskCommentAdded
import org.junit.Assert._
import org.junit.{After, Before, Test}
import play.api.libs.json._
import scala.concurrent.Await
import scala.concurrent.duration._
import solridor.Readers._

class TaskWebWriterCodeTest {
  @Before def setUp(): Unit = program()
  @After def tearDown(): Unit = play.api.Play.stop()

  val writer = routes.ref.TaskWebWriterCode
  /**
   * Takes the TaskAggregate from the injector for commands that bypass the HTTP routes. Its
   * results are Try values, so get throws on a refusal.
   */
  def tasks = Smile.grab[TaskAggregate]
  def row(taskId: ObjectId) = TaskEntryQuery.findById(taskId).get
  def summary(taskId: ObjectId) = get(solridor.reader.task.routes.TaskWebReaderCode.getSimpleTaskSummaryView(), "taskId" -> taskId)._2
  def state(taskId: ObjectId) = (summary(taskId) \ "taskState").as[String]
  /**
   * True when any recorded event of the type names this task in its payload. Events of other tasks
   * in the same test are ignored.
   */
  def recorded(etype: String, taskId: ObjectId) = BacklogEventEntryQuery().etype.is(etype).find.exists(_.payload.get("taskId") == taskId)

  /** A new acme.Order of these lines; its team (T9) has no users. */
  def order(lines: String = """[{"sku":"a","price":2}]"""): ObjectId = new ObjectId((ok(solridor.writer.flow.routes.ref.FlowWebWriterCode.createAction(),
    "fqFlowName" -> "acme.Order", "initDocument" -> s"""{"orderId":"o-1","lines":$lines}""", "teamCode" -> "T9") \ "flowId").as[String])
  /**
   * Waits until some task of that name in the flow is in the state, compared as a string, then
   * returns a row of that name; the returned row is not filtered by state.
   */
  def reached(flowId: ObjectId, name: String, state: String): ObjectId = {
    val task = TaskEntryQuery().flowEntry_oid.is(flowId).taskName.is(name)
    eventually(name + " is " + state)(task.find.exists(_.state.toString == state))
    task.findOne.get._id
  }
  /** The review of a new order, waiting for a user. */
  def review(): ObjectId = reached(order(), "review", "RESOURCE_UNAVAILABLE")
  /**
   * Gives a review to ann and starts it through the aggregate, so a test can begin from a started
   * task without using the routes under test.
   */
  def started(): ObjectId = { val taskId = review(); tasks.assign(AssignCommand.Input(taskId, "ann")).get; tasks.start(taskId).get; taskId }

  @Test def aWaitingWorkerTaskIsAssignedPassedOnGivenBackPulledStartedSavedAndCompleted(): Unit = {
    val taskId = review()
    // Completing a task that is neither started nor saved is refused with both failures together.
    // It changes nothing: the state stays and no TaskCompleted event is recorded.
    assertEquals((400, Json.obj("taskStarted" -> "failed:taskStarted", "outputSaved" -> "failed:outputSaved")), post(writer.completeAction(), "taskId" -> taskId))
    assertEquals(("RESOURCE_UNAVAILABLE", false), (state(taskId), recorded("TaskCompleted", taskId)))
    ok(writer.assignAction(), "taskId" -> taskId, "userName" -> "ann")
    assertEquals("ALLOCATED", state(taskId))
    ok(writer.reassignAction(), "taskId" -> taskId, "userName" -> "bob", "whoDidIt" -> "ann")
    assertEquals("bob", row(taskId).assignedUserName)
    ok(writer.deallocateAction(), "taskId" -> taskId)
    assertEquals("RESOURCE_UNAVAILABLE", state(taskId))
    // deallocate returned the review to RESOURCE_UNAVAILABLE. pull then finds it by flow and task
    // name, allocates it to ann and answers its id.
    assertEquals(Json.obj("taskId" -> taskId), ok(writer.pullAction(), "fqFlowName" -> "acme.Order", "taskName" -> "review", "userName" -> "ann"))
    assertEquals(("ALLOCATED", "ann"), (state(taskId), row(taskId).assignedUserName))
    ok(writer.startAction(), "taskId" -> taskId)
    assertEquals("STARTED", state(taskId))
    ok(writer.saveAction(), "taskId" -> taskId, "outputJson" -> """{"approved":true}""")
    // The output is kept as the JSON text it was sent as, so the summary gives it back as a
    // string, not an object.
    assertEquals(JsString("""{"approved":true}"""), summary(taskId) \ "outputData")
    assertEquals(Json.obj(), ok(writer.completeAction(), "taskId" -> taskId))
    assertEquals("COMPLETED", state(taskId))
  }

  @Test def aCommandAskedOfAnActorThatHasStoppedRunsThroughTheAggregate(): Unit = {
    val (taskId, stopped) = (review(), Smile.actorSystem.actorOf(Props.empty))
    Await.result(gracefulStop(stopped, 5.seconds), 5.seconds)
    // Registering an actor that has already stopped as this task's actor still gives the same 400
    // with both failures. This shows the command was checked through the aggregate.
    ValeyEngine.taskActors(taskId) = stopped
    assertEquals((400, Json.obj("taskStarted" -> "failed:taskStarted", "outputSaved" -> "failed:outputSaved")), post(writer.completeAction(), "taskId" -> taskId))
  }

  @Test def aTaskIsSuspendedResumedReprioritisedAndCommented(): Unit = {
    val taskId = review()
    ok(writer.suspendAction(), "taskId" -> taskId)
    assertEquals(JsBoolean(true), summary(taskId) \ "isSuspended")
    ok(writer.resumeAction(), "taskId" -> taskId)
    assertEquals(JsBoolean(false), summary(taskId) \ "isSuspended")
    ok(writer.changePriorityAction(), "taskId" -> taskId, "priority" -> 9)
    assertEquals(9, row(taskId).priority)
    ok(writer.addCommentAction(), "taskId" -> taskId, "comment" -> "urgent", "userName" -> "ann")
    val comment = TaskCommentAdded.fromDBObject(BacklogEventEntryQuery().etype.is("TaskCommentAdded").findOne.get.payload)
    assertEquals((taskId, "urgent", "ann"), (comment.taskId, comment.comment, comment.userName))
  }

  @Test def eachEndingRouteEndsItsTask(): Unit = {
    // Three started tasks go to the routes that end a started task, and two waiting reviews go to
    // the two cancel routes.
    val (saved, done, forced, cancelled, maybe) = (started(), started(), started(), review(), review())
    ok(writer.saveAndCompleteAction(), "taskId" -> saved, "outputJson" -> """{"approved":true}""")
    // done is saved through the aggregate, so completeIfPossible finds it started and saved,
    // completes it and answers an empty object.
    tasks.save(done, "{}").get
    assertEquals(Json.obj(), ok(writer.completeIfPossibleAction(), "taskId" -> done))
    ok(writer.forceCompleteAction(), "taskId" -> forced)
    assertEquals(List("COMPLETED", "COMPLETED", "FORCE_COMPLETED"), List(saved, done, forced).map(state))
    ok(writer.cancelAction(), "taskId" -> cancelled)
    ok(writer.cancelIfPossibleAction(), "taskId" -> maybe, "reason" -> "not needed")
    // Cancelling ends asynchronously, unlike the completions above, which are checked at once.
    eventually("both are cancelled")(List(cancelled, maybe).map(state) == List("CANCELLED", "CANCELLED"))
  }

  @Test def aFailedAutoTaskIsRetriedAndRescuedThroughItsQueueAndAWaitingNopTaskRecheckedOrProceeded(): Unit = {
    // A line without a price makes PriceLines throw, so the order's AUTO price task lands in
    // EXCEPTION_Q.
    val price = reached(order("""[{"sku":"a"}]"""), "price", "EXCEPTION_Q")
    ok(writer.retryAction(), "taskId" -> price)
    // Only the recorded TaskRetryRequested event checks the retry. The rescue supplies the output
    // {"amount":7} itself, and the task then reaches COMPLETED.
    ok(writer.rescueAction(), "taskId" -> price, "outputJson" -> """{"amount":7}""")
    eventually("the rescued price completes")(state(price) == "COMPLETED")
    assertTrue(recorded("TaskRetryRequested", price) && recorded("TaskRescueRequested", price))
    // Two more orders, each awaited until its wait task is STARTED.
    val (rechecked, proceeded) = (reached(order(), "wait", "STARTED"), reached(order(), "wait", "STARTED"))
    ok(writer.recheckAction(), "taskId" -> rechecked)
    ok(writer.proceedAction(), "taskId" -> proceeded)
    // With seconds = 1, and as the label says, both waits must complete through recheck and
    // proceed before they would fall due on their own.
    eventually("both waits end before they are due", seconds = 1)(List(rechecked, proceeded).map(state) == List("COMPLETED", "COMPLETED"))
  }

  @Test def aBadBodyAnswersItsErrors(): Unit = {
    // A taskId that is not an ObjectId fails the body parse with 400. The error keys are the JSON
    // paths of the bad fields, here only obj.taskId.
    val (status, errors) = post(writer.startAction(), "taskId" -> "nonsense")
    assertEquals((400, Set("obj.taskId")), (status, errors.as[JsObject].keys))
  }
}
