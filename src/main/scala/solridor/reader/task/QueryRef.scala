package solridor.reader.task

import com.iteration3.Smile
import com.iteration3.smile.{JsonConverter, ObjectId}
import com.iteration3.smile.flow.Flow
import com.iteration3.smile.mongo.BasicDbObjectWrapper
import com.mongodb.BasicDBObject
import com.quamevex.valeydata.enums.TaskState
import com.quamevex.valeymongo.backlogevententry.BacklogEventEntryQuery
import com.quamevex.valeymongo.flowentry.{FlowEntryQuery, FlowEntryRow}
import com.quamevex.valeymongo.taskentry.TaskEntryQuery
import com.quamevex.valeymongo.taskstalled.TaskStalledQuery
import com.quamevex.valeyreaddata.data._
import cytevo.reader.flow.QueryLogicRef
import play.api.libs.json._

/** The task readers' queries: the task-entry and flow-entry rows, the failures the stream recorded, and the flow definitions. */
class QueryRef {
  private val workable = Set(TaskState.ALLOCATED, TaskState.STARTED, TaskState.EXCEPTION_Q)
  private val failures = List("TaskExecutionException", "TaskGenericException", "TaskMapException", "TaskReduceException",
    "TaskExitCheckException", "TaskExitCheckFailed")

  def taskIdExists(taskId: ObjectId): Boolean = TaskEntryQuery.idExists(taskId)

  /** Active as the engine counts a user's tasks: allocated, started or in exception, and not suspended; an unknown task does not fail it. */
  def taskWorkable(taskId: ObjectId): Boolean =
    TaskEntryQuery.findById(taskId).forall(task => workable.contains(task.state) && !java.lang.Boolean.TRUE.equals(task.suspended))

  def simpleSummary(taskId: String): GetSimpleTaskSummaryView.Output = {
    val task = TaskEntryQuery.findById(taskId).get
    val flow = FlowEntryQuery.findById(task.flowEntry_oid).get
    GetSimpleTaskSummaryView.Output(FlowBasicData.of(sourceFlow(flow)), FlowBasicData.of(flow), task._id.toString, task._id.toString,
      task.taskName, task.state.toString, errorData(task._id), data(task.inputData), data(task.outputData),
      TaskStalledQuery.idExists(task._id), java.lang.Boolean.TRUE.equals(task.suspended), task.creationTime, task.creationTime)
  }

  def taskFlowSummary(taskId: String): GetTaskFlowSummaryView.Output = {
    val s = simpleSummary(taskId)
    val childFlow = FlowEntryQuery().parentTaskEntry_oid.is(new ObjectId(taskId)).findOne.get
    GetTaskFlowSummaryView.Output(s.sourceFlow, s.flow, s.taskId, s.displayId, s.taskName, s.taskState, s.errorData, s.inputData,
      s.outputData, s.isStuck, s.isSuspended, s.createdTime, s.updatedTime, FlowDetails.of(childFlow))
  }

  /** An MI flow task's summary lists its child flows; another task's names its MI parent (itself at the top) and the parent's child tasks. */
  def miTaskSummary(taskId: ObjectId): JsObject = {
    val task = TaskEntryQuery.findById(taskId).get
    val summary = simpleSummary(taskId.toString).toJson
    if (task.taskType == "MI_FLOW") summary + ("childFlowList" -> Json.toJson(FlowEntryQuery().parentTaskEntry_oid.is(taskId).find.map(FlowDetails.of)))
    else {
      val parent = Option(task.parentTaskEntry_oid).flatMap(TaskEntryQuery.findById).getOrElse(task)
      summary + ("parentTask" -> Json.toJson(TaskBasicData.of(parent))) +
        ("childTaskList" -> Json.toJson(TaskEntryQuery().parentTaskEntry_oid.is(parent._id).find.map(Level1TaskRow.of)))
    }
  }

  /** The exit check of the given output, or of the task's saved output, against its flow's document schema. */
  def exitCheck(taskId: ObjectId, outputData: Option[String]): List[String] = {
    val task = TaskEntryQuery.findById(taskId).get
    Smile.grab[QueryLogicRef].exitCheck(task.fqFlowName, outputData.getOrElse(data(task.outputData)))
  }

  /** A task's output goes into its flow's document, so the document schema is the output's schema. */
  def taskOutputSchema(taskId: ObjectId): String = Json.stringify(Flow.getFlow(TaskEntryQuery.findById(taskId).get.fqFlowName).get.documentSchema)

  def taskNameList(fqFlowName: String): List[String] = Flow.getFlow(fqFlowName).toList.flatMap(_.tasks.map(_.name))

  def search(fqFlowName: Option[String], taskName: Option[String], taskState: Option[String]): List[TaskBasicData] = {
    val query = TaskEntryQuery()
    fqFlowName.foreach(query.fqFlowName.is)
    taskName.foreach(query.taskName.is)
    taskState.foreach(name => query.state.in(TaskState.values.toSeq.filter(_.toString == name)))
    query.find.map(TaskBasicData.of)
  }

  /** The outermost flow, up through the task that started each child flow. */
  private def sourceFlow(flow: FlowEntryRow): FlowEntryRow = Option(flow.parentTaskEntry_oid).flatMap(TaskEntryQuery.findById)
    .flatMap(task => FlowEntryQuery.findById(task.flowEntry_oid)).map(sourceFlow).getOrElse(flow)

  private def data(document: BasicDBObject): String = Json.stringify(JsonConverter.fromDbObject(document))

  private def errorData(taskId: ObjectId): List[ErrorData] =
    BacklogEventEntryQuery().etype.in(failures).find.filter(_.payload.get("taskId") == taskId).map { entry =>
      val payload = new BasicDbObjectWrapper(entry.payload)
      ErrorData(entry.etype, Option(payload.getString("summary")), Option(payload.getString("details")), Option(payload.getStringList("constraintList")).getOrElse(Nil))
    }
}
