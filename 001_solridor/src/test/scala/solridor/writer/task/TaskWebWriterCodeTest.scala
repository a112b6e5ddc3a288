package solridor.writer.task

import com.iteration3.Smile
import com.iteration3.smile.{DateTime, ObjectId, ObjectIdWrites}
import com.quamevex.valeydomain.aggregate.task.{AssignCommand, TaskAggregate}
import com.quamevex.valeydomain.handler.valeystream.ValeyStreamHandlers
import com.quamevex.valeymongo.backlogevententry.BacklogEventEntryQuery
import com.quamevex.valeymongo.deferred.DeferredQuery
import com.quamevex.valeymongo.taskentry.TaskEntryQuery
import com.quamevex.valeystream.stream.{TaskCommentAdded, TaskDeferred, TaskExecutionException}
import org.junit.Assert._
import org.junit.{After, Before, Test}
import play.api.libs.json._
import solridor.Readers._

class TaskWebWriterCodeTest {
  @Before def setUp(): Unit = program()
  @After def tearDown(): Unit = play.api.Play.stop()

  val writer = routes.ref.TaskWebWriterCode
  def tasks = Smile.grab[TaskAggregate]
  def row(taskId: ObjectId) = TaskEntryQuery.findById(taskId).get
  def summary(taskId: ObjectId) = get(solridor.reader.task.routes.TaskWebReaderCode.getSimpleTaskSummaryView(), "taskId" -> taskId)._2
  def state(taskId: ObjectId) = (summary(taskId) \ "taskState").as[String]
  def recorded(etype: String, taskId: ObjectId) = BacklogEventEntryQuery().etype.is(etype).find.exists(_.payload.get("taskId") == taskId)

  /** The review of a new acme.Order, waiting for a user: the flow's team has none. */
  def review(): ObjectId = {
    val flowId = new ObjectId((ok(solridor.writer.flow.routes.ref.FlowWebWriterCode.createAction(), "fqFlowName" -> "acme.Order",
      "initDocument" -> """{"orderId":"o-1"}""", "teamCode" -> "T9") \ "flowId").as[String])
    eventually("review waits for a user")(TaskEntryQuery().flowEntry_oid.is(flowId).taskName.is("review").state.is(
      com.quamevex.valeydata.enums.TaskState.RESOURCE_UNAVAILABLE).exists)
    TaskEntryQuery().flowEntry_oid.is(flowId).taskName.is("review").findOne.get._id
  }
  def started(): ObjectId = { val taskId = review(); tasks.assign(AssignCommand.Input(taskId, "ann")).get; tasks.start(taskId).get; taskId }

  @Test def aWaitingWorkerTaskIsAssignedPassedOnGivenBackPulledStartedSavedAndCompleted(): Unit = {
    val taskId = review()
    assertEquals((400, Json.obj("taskStarted" -> "failed:taskStarted", "outputSaved" -> "failed:outputSaved")), post(writer.completeAction(), "taskId" -> taskId))
    assertEquals(("RESOURCE_UNAVAILABLE", false), (state(taskId), recorded("TaskCompleted", taskId)))
    ok(writer.assignAction(), "taskId" -> taskId, "userName" -> "ann")
    assertEquals("ALLOCATED", state(taskId))
    ok(writer.reassignAction(), "taskId" -> taskId, "userName" -> "bob", "whoDidIt" -> "ann")
    assertEquals("bob", row(taskId).assignedUserName)
    ok(writer.deallocateAction(), "taskId" -> taskId)
    assertEquals("RESOURCE_UNAVAILABLE", state(taskId))
    assertEquals(Json.obj("taskId" -> taskId), ok(writer.pullAction(), "fqFlowName" -> "acme.Order", "taskName" -> "review", "userName" -> "ann"))
    assertEquals(("ALLOCATED", "ann"), (state(taskId), row(taskId).assignedUserName))
    ok(writer.startAction(), "taskId" -> taskId)
    assertEquals("STARTED", state(taskId))
    ok(writer.saveAction(), "taskId" -> taskId, "outputJson" -> """{"approved":true}""")
    assertEquals(JsString("""{"approved":true}"""), summary(taskId) \ "outputData")
    assertEquals(Json.obj(), ok(writer.completeAction(), "taskId" -> taskId))
    assertEquals("COMPLETED", state(taskId))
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
    val (saved, done, forced, cancelled, maybe) = (started(), started(), started(), review(), review())
    ok(writer.saveAndCompleteAction(), "taskId" -> saved, "outputJson" -> """{"approved":true}""")
    tasks.save(done, "{}").get
    assertEquals(Json.obj(), ok(writer.completeIfPossibleAction(), "taskId" -> done))
    ok(writer.forceCompleteAction(), "taskId" -> forced)
    assertEquals(List("COMPLETED", "COMPLETED", "FORCE_COMPLETED"), List(saved, done, forced).map(state))
    ok(writer.cancelAction(), "taskId" -> cancelled)
    ok(writer.cancelIfPossibleAction(), "taskId" -> maybe, "reason" -> "not needed")
    eventually("both are cancelled")(List(cancelled, maybe).map(state) == List("CANCELLED", "CANCELLED"))
  }

  @Test def aFailedTaskIsRetriedAndRescuedAndADeferredOneRecheckedAndProceeded(): Unit = {
    val (failed, deferred) = (review(), review())
    ValeyStreamHandlers.applyEvent(TaskExecutionException(row(failed).flowEntry_oid, failed, "boom", ""))
    ok(writer.retryAction(), "taskId" -> failed)
    ok(writer.rescueAction(), "taskId" -> failed, "outputJson" -> """{"approved":true}""")
    assertTrue(recorded("TaskRetryRequested", failed) && recorded("TaskRescueRequested", failed))
    val due = new DateTime(System.currentTimeMillis + 86400000)
    ValeyStreamHandlers.applyEvent(TaskDeferred("acme.Order", row(deferred).flowEntry_oid, "review", deferred, due, true))
    ok(writer.recheckAction(), "taskId" -> deferred)
    assertTrue(DeferredQuery().taskId.is(deferred).findOne.get.timestamp.afterInSeconds(due) < 0)
    ok(writer.proceedAction(), "taskId" -> deferred)
    assertTrue(recorded("TaskProceedRequested", deferred))
  }

  @Test def aBadBodyAnswersItsErrors(): Unit = {
    val (status, errors) = post(writer.startAction(), "taskId" -> "nonsense")
    assertEquals((400, Set("obj.taskId")), (status, errors.as[JsObject].keys))
  }
}
