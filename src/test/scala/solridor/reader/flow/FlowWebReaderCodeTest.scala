/*
 * Tests the flow reader views on a fresh engine before each test. Flows are made through the flow
 * commands, and tasks are saved straight as rows through Readers. Each view is called through its
 * ref, and the status and JSON are compared. basic builds the summary fields that several views
 * return, cancelled gives a flow moved to PENDING_CANCEL, and taskIds gathers every taskId value
 * at any depth of a body.
 */
package solridor.reader.flow

import com.iteration3.Smile
import com.quamevex.valeydata.enums.TaskState
import com.quamevex.valeydomain.aggregate.flow.{FlowAggregate, RequestToCancelCommand}
import com.quamevex.valeymongo.flowentry.FlowEntryQuery
import org.junit.Assert._
import org.junit.{Before, Test}
import play.api.libs.json._
import solridor.Readers._

class FlowWebReaderCodeTest {
  @Before def setUp(): Unit = engine()

  val reader = routes.ref.FlowWebReaderCode
  def basic(flowId: Any, state: String) = Json.obj("flowId" -> flowId.toString, "displayId" -> flowId.toString, "flowName" -> "acme.Order", "flowState" -> state)
  /**
   * The cancel request leaves the flow PENDING_CANCEL, which the state count and the search
   * expect.
   */
  def cancelled() = { val flowId = flow(); Smile.grab[FlowAggregate].requestToCancel(RequestToCancelCommand.Input(flowId)).get; flowId }
  def taskIds(body: JsValue) = (body \\ "taskId").map(_.as[String]).toSet

  @Test def allFlowStateCountCountsTheFlowsOfEachState(): Unit = {
    flow(); cancelled()
    val (status, counts) = get(reader.allFlowStateCountView())
    // Zero counts are dropped before comparing, so only the two states that have flows are
    // checked.
    assertEquals((200, Map("IN_PROGRESS" -> 1, "PENDING_CANCEL" -> 1)), (status, counts.as[Map[String, Int]].filter(_._2 > 0)))
  }

  @Test def getFlowNameListNamesTheDefinedFlows(): Unit =
    assertEquals((200, Json.toJson(com.iteration3.smile.flow.Flow.all.map(_.fqName()))), get(reader.getFlowNameListView()))

  @Test def exitCheckWithOutputListsTheFieldsTheDocumentSchemaRefuses(): Unit =
    // orderId is accepted, while amount and colour are expected back as the refused fields.
    assertEquals((200, Json.obj("constraintList" -> Json.arr("amount", "colour"))),
      get(reader.exitCheckWithOutputView(), "flowId" -> flow(), "outputData" -> """{"orderId":"o-2","amount":"five","colour":"red"}"""))

  @Test def theWorkerListHasEveryTaskOfTheFlowAndTheLevel1ListOnlyThoseWithNoParent(): Unit = {
    val flowId = flow()
    val (review, parent) = (task(flowId), task(flowId, "split", "MI_TASK"))
    // The child names parent as its parent task, so it is on the worker list but not on the
    // level-1 list; the task of another flow is on neither.
    val child = task(flowId, "split", "MI_TASK", TaskState.CREATED, parent)
    task(flow())
    assertEquals(Set(review, parent, child).map(_.toString), taskIds(get(reader.getWorkerTaskListView(), "flowId" -> flowId)._2))
    assertEquals(Set(review, parent).map(_.toString), taskIds(get(reader.getLevel1TaskListView(), "flowId" -> flowId)._2))
  }

  @Test def searchFindsTheFlowsOfANameAndState(): Unit = {
    flow()
    val flowId = cancelled()
    // Both flows have the name, but only the cancelled one has the state, so the search returns it
    // alone.
    assertEquals((200, Json.arr(basic(flowId, "PENDING_CANCEL"))), get(reader.searchView(), "fqFlowName" -> "acme.Order", "flowState" -> "PENDING_CANCEL"))
  }

  @Test def getDetailsAnswersTheFlowWithItsTimesAndRefusesABadOrUnknownId(): Unit = {
    val flowId = flow()
    val created = JsString(FlowEntryQuery.findById(flowId).get.creationTime.toString)
    // The test expects createdTime and updatedTime both to equal the stored creation time.
    assertEquals((200, basic(flowId, "IN_PROGRESS") ++ Json.obj("createdTime" -> created, "updatedTime" -> created)), get(reader.getDetailsView(), "flowId" -> flowId))
    val (status, errors) = get(reader.getDetailsView(), "flowId" -> "nonsense")
    // A value that is not an ObjectId fails binding, giving an error keyed obj.flowId; a
    // well-formed unknown id binds and then fails the flowIdExists check.
    assertEquals((400, Seq("obj.flowId")), (status, errors.as[JsObject].keys.toSeq))
    assertEquals((400, Json.obj("flowIdExists" -> "failed:flowIdExists")), get(reader.getDetailsView(), "flowId" -> new com.iteration3.smile.ObjectId))
  }

  @Test def theSchemaViewsAnswerTheFlowDefinitions(): Unit = {
    assertEquals((200, Json.obj("documentSchema" -> com.iteration3.smile.flow.Flow.getFlow("acme.Order").get.documentSchema.toString)),
      get(reader.getDocumentSchemaView(), "fqFlowName" -> "acme.Order"))
    assertEquals((200, Json.obj("initDocumentSchema" -> """{"orderId":"string"}""")),
      get(reader.getInitDocumentSchemaView(), "fqFlowName" -> "acme.Order", "netName" -> "Default"))
    // This route has no ref here, so it goes through the route table via the plain reverse route.
    assertEquals((200, Json.arr(Json.obj("netName" -> "Default", "initDocumentSchema" -> """{"orderId":"string"}"""))),
      get(routes.FlowWebReaderCode.getNetInitDocumentSchemaMapView(), "fqFlowName" -> "acme.Order"))
  }
}
