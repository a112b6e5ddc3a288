package solridor

import com.iteration3.Smile
import com.iteration3.smile.{DateTime, ObjectId}
import com.mongodb.BasicDBObject
import com.quamevex.valeydata.enums.TaskState
import com.quamevex.valeydomain.ValeyDomainBinder
import com.quamevex.valeydomain.aggregate.flowinternal.{CreateFlowCommand, FlowInternalAggregate, StartFlowCommand}
import com.quamevex.valeymongo.TestMongo
import com.quamevex.valeymongo.taskentry.{TaskEntryRow, TaskEntryWriter}
import org.junit.Assert.{assertEquals, fail}
import play.api.libs.json.{JsValue, Json}
import play.api.mvc.{Call, EssentialAction, Handler, HandlerRef}
import play.api.test.{FakeApplication, FakeRequest}
import play.api.test.Helpers._

/**
 * The reader tests' engine on a fresh Mongo, their flows (through the flow commands) and tasks, and a GET of a route;
 * for the writer tests the started program and a POST of a route.
 */
object Readers {
  def engine(): Unit = {
    TestMongo.fresh()
    Smile.setup(serverMode = false, new ValeyDomainBinder)
  }

  /** A started acme.Order flow. */
  def flow(parentTaskId: Option[ObjectId] = None): ObjectId = {
    val flowId = new ObjectId
    Smile.grab[FlowInternalAggregate].createFlowNow(CreateFlowCommand.Input(flowId, "acme.Order", "Default", 3, """{"orderId":"o-1"}""", None, parentTaskId)).get
    Smile.grab[FlowInternalAggregate].startFlowNow(StartFlowCommand.Input(flowId)).get
    flowId
  }

  /** A task row as the task commands write it. */
  def task(flowId: ObjectId, name: String = "review", taskType: String = "SIMPLE_TASK", state: TaskState.Value = TaskState.STARTED,
           parent: ObjectId = null, output: String = "{}"): ObjectId = {
    val taskId = new ObjectId
    TaskEntryWriter().save(TaskEntryRow(taskId, flowId, "acme.Order", name, taskType, 0, 1, state, BasicDBObject.parse("""{"orderId":"o-1"}"""),
      BasicDBObject.parse(output), parent, null, DateTime.now(), null))
    taskId
  }

  /** The program started on a fresh Mongo, its engine running; play.api.Play.stop() ends it. */
  def program(): Unit = {
    TestMongo.fresh()
    play.api.Play.start(FakeApplication())
  }

  /** A POST of the JSON body, answered 200. */
  def ok(ref: HandlerRef[_], body: (String, Json.JsValueWrapper)*): JsValue = {
    val (status, answer) = post(ref, body: _*)
    assertEquals(answer.toString, 200, status)
    answer
  }

  def post(ref: HandlerRef[_], body: (String, Json.JsValueWrapper)*): (Int, JsValue) = {
    val result = call(ref.handler.asInstanceOf[EssentialAction], FakeRequest("POST", "/").withJsonBody(Json.obj(body: _*)))
    (status(result), contentAsJson(result))
  }

  def eventually(what: String, seconds: Int = 20)(check: => Boolean): Unit = {
    val until = System.currentTimeMillis + 1000 * seconds
    while (!check) { if (System.currentTimeMillis > until) fail("never: " + what); Thread.sleep(50) }
  }

  def get(ref: HandlerRef[_], query: (String, Any)*): (Int, JsValue) = run(ref.handler, query)

  /** Through the route table, for the routes no ref router names. */
  def get(call: Call, query: (String, Any)*): (Int, JsValue) = run(Routes.routes(FakeRequest(call.method, call.url)), query)

  private def run(handler: Handler, query: Seq[(String, Any)]): (Int, JsValue) = {
    val result = call(handler.asInstanceOf[EssentialAction], FakeRequest("GET", "/?" + query.map { case (k, v) => k + "=" + v }.mkString("&")))
    (status(result), contentAsJson(result))
  }
}
