/*
 * Tests the task reader views on a fresh engine before each test. Tasks are saved as rows under
 * flows started through the commands, and child flows are made by passing a task's id as the
 * parent. Each view is called with a query string, and the status and chosen JSON fields are
 * compared. basic builds the id, displayId, name and state fields under a "flow" or "task" prefix,
 * and summary picks several top-level keys so they compare in one tuple.
 */
package solridor.reader.task

import com.iteration3.smile.ObjectId
import com.quamevex.valeydata.enums.TaskState
import com.quamevex.valeymongo.taskentry.TaskEntryQuery
import com.quamevex.valeymongo.taskstalled.{TaskStalledRow, TaskStalledWriter}
import com.quamevex.valeystream.ValeyStreamWriter
import com.quamevex.valeystream.stream.TaskExitCheckFailed
import org.junit.Assert._
import org.junit.{Before, Test}
import play.api.libs.json._
import solridor.Readers._

class TaskWebReaderCodeTest {
  @Before def setUp(): Unit = engine()

  val reader = routes.ref.TaskWebReaderCode
  def basic(id: ObjectId, name: String, state: String, prefix: String) =
    Json.obj(prefix + "Id" -> id.toString, "displayId" -> id.toString, prefix + "Name" -> name, prefix + "State" -> state)
  def flowData(flowId: ObjectId) = basic(flowId, "acme.Order", "IN_PROGRESS", "flow")
  def summary(body: JsValue, keys: String*) = keys.map(key => body \ key)

  @Test def getFlowTaskSummaryAnswersTheTaskWithItsChildFlow(): Unit = {
    val flowId = flow()
    val taskId = task(flowId, "ship", "FLOW_TASK")
    // The child flow takes the FLOW_TASK task as its parent, and the summary reports it as
    // childFlow.
    val childId = flow(Some(taskId))
    val (status, body) = get(reader.getFlowTaskSummaryView(), "taskId" -> taskId)
    // The task sits directly in the outer flow, so sourceFlow and flow are the same flow, and
    // inputData is the JSON text that Readers.task stores.
    assertEquals((200, Seq(flowData(flowId), flowData(flowId), JsString("ship"), JsString("STARTED"), JsString("""{"orderId":"o-1"}"""))),
      (status, summary(body, "sourceFlow", "flow", "taskName", "taskState", "inputData")))
    assertEquals(JsString(childId.toString), body \ "childFlow" \ "flowId")
    assertEquals(body \ "createdTime", JsString(TaskEntryQuery.findById(taskId).get.creationTime.toString))
  }

  @Test def getSimpleTaskSummaryAnswersTheOutermostFlowAndTheRecordedFailures(): Unit = {
    val flowId = flow()
    // The task lives in a child flow of the outer flow; sourceFlow is expected to be the outer
    // flow and flow the child.
    val childId = flow(Some(task(flowId, "ship", "FLOW_TASK")))
    val taskId = task(childId)
    // The exit-check failure written to the stream comes back in errorData, and the stalled row
    // makes isStuck true, while isSuspended stays false.
    ValeyStreamWriter.write(TaskExitCheckFailed(childId, taskId, "review", List("amount")))
    TaskStalledWriter().save(TaskStalledRow(taskId))
    val (status, body) = get(routes.TaskWebReaderCode.getSimpleTaskSummaryView(), "taskId" -> taskId)
    assertEquals((200, Seq(flowData(flowId), flowData(childId), Json.arr(Json.obj("errorType" -> "TaskExitCheckFailed", "constraintList" -> Json.arr("amount"))),
      JsBoolean(true), JsBoolean(false))), (status, summary(body, "sourceFlow", "flow", "errorData", "isStuck", "isSuspended")))
  }

  @Test def exitCheckWithOutputChecksTheGivenOutput(): Unit =
    // The output given in the query is checked rather than a saved one, and approved is the
    // expected refused field.
    assertEquals((200, Json.obj("constraintList" -> Json.arr("approved"))),
      get(reader.exitCheckWithOutputView(), "taskId" -> task(flow()), "outputData" -> """{"approved":"yes"}"""))

  @Test def exitCheckChecksTheSavedOutputAndRefusesAnUnknownTask(): Unit = {
    // Here the task's saved output is checked: approved passes and amount is reported.
    assertEquals((200, Json.obj("constraintList" -> Json.arr("amount"))), get(reader.exitCheckView(), "taskId" -> task(flow(), output = """{"approved":true,"amount":"x"}""")))
    // A well-formed but unknown id fails the taskIdExists check with 400.
    assertEquals((400, Json.obj("taskIdExists" -> "failed:taskIdExists")), get(reader.exitCheckView(), "taskId" -> new ObjectId))
  }

  @Test def getTaskOutputSchemaAnswersItsFlowsDocumentSchema(): Unit =
    assertEquals((200, Json.obj("taskOutputSchema" -> com.iteration3.smile.flow.Flow.getFlow("acme.Order").get.documentSchema.toString)),
      get(reader.getTaskOutputSchemaView(), "taskId" -> task(flow())))

  @Test def getWorkableTaskSummaryAnswersAnActiveTaskOnly(): Unit = {
    val flowId = flow()
    // A STARTED task is answered; the COMPLETED one below fails taskWorkable with 400.
    assertEquals((200, JsString("STARTED")), { val (s, b) = get(reader.getWorkableTaskSummaryView(), "taskId" -> task(flowId)); (s, b \ "taskState") })
    assertEquals((400, Json.obj("taskWorkable" -> "failed:taskWorkable")), get(reader.getWorkableTaskSummaryView(), "taskId" -> task(flowId, state = TaskState.COMPLETED)))
  }

  @Test def getTaskNameListNamesTheFlowsTasks(): Unit =
    assertEquals((200, Json.toJson(com.iteration3.smile.flow.Flow.getFlow("acme.Order").get.tasks.map(_.name))), get(reader.getTaskNameListView(), "fqFlowName" -> "acme.Order"))

  @Test def searchFindsTheTasksOfANameAndState(): Unit = {
    val flowId = flow()
    task(flowId)
    val done = task(flowId, state = TaskState.COMPLETED)
    task(flowId, "check", state = TaskState.COMPLETED)
    // Only the COMPLETED review task matches both filters; the STARTED review and the COMPLETED
    // check task are left out.
    assertEquals((200, Json.arr(basic(done, "review", "COMPLETED", "task"))), get(reader.searchView(), "taskName" -> "review", "taskState" -> "COMPLETED"))
  }

  @Test def getMiTaskSummaryAnswersAnMiTasksParentAndChildrenOrAnMiFlowTasksChildFlows(): Unit = {
    val flowId = flow()
    val parent = task(flowId, "split", "MI_TASK")
    val children = List(task(flowId, "split", "MI_TASK", parent = parent), task(flowId, "split", "MI_TASK", parent = parent))
    // Asking with a child's id returns its parent task, and the full child list in the order the
    // children were saved.
    val (status, body) = get(reader.getMiTaskSummaryView(), "taskId" -> children.head)
    assertEquals((200, basic(parent, "split", "STARTED", "task")), (status, body \ "parentTask"))
    assertEquals(children.map(_.toString), (body \ "childTaskList" \\ "taskId").map(_.as[String]))
    // For an MI_FLOW task the view lists the flows started with it as parent, under childFlowList.
    val miFlow = task(flowId, "fan", "MI_FLOW")
    val childFlows = List(flow(Some(miFlow)), flow(Some(miFlow)))
    assertEquals(childFlows.map(_.toString), (get(reader.getMiTaskSummaryView(), "taskId" -> miFlow)._2 \ "childFlowList" \\ "flowId").map(_.as[String]))
  }
}
