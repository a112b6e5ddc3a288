/*
 * Builds the task read endpoints as EssentialActions that read a typed input, check named
 * constraints against a QueryRef and return the handler's JSON. getFlowTaskSummaryView and
 * getSimpleTaskSummaryView go through view, which hands their view objects' createInput,
 * createDomainRef and require to Action.serve. Every other route goes through reader, which passes
 * a constraint map and a handler to Reader.
 */
package solridor.reader.task

import com.iteration3.smile.{ObjectId, ObjectIdReads}
import com.iteration3.smile.kplay.action.Action
import play.api.libs.json._
import play.api.mvc.EssentialAction
import solridor.reader.Reader

/**
 * The task reader routes: this package's views through their own input, ref and require, the
 * routes that no view defines through the reader pipeline, each reading the QueryRef.
 */
object TaskWebReaderCode {
  case class TaskIdInput(taskId: ObjectId)
  case class OutputInput(taskId: ObjectId, outputData: String)
  case class FlowNameInput(fqFlowName: String)
  case class SearchInput(fqFlowName: Option[String], taskName: Option[String], taskState: Option[String])

  /**
   * Supplies the Reads[ObjectId] that the Json.reads macros below need for each taskId field.
   */
  private implicit val idReads: Reads[ObjectId] = ObjectIdReads
  private implicit val taskIdReads = Json.reads[TaskIdInput]
  private implicit val outputReads = Json.reads[OutputInput]
  private implicit val flowNameReads = Json.reads[FlowNameInput]
  private implicit val searchReads = Json.reads[SearchInput]

  private def view[I](createInput: Map[String, Any] => JsResult[I], createDomainRef: () => QueryRef, require: (I, QueryRef) => Map[String, String])(
      handler: (I, QueryRef) => JsValue): EssentialAction =
    // serve passes two arguments to the ref factory and three to the handler; the lambdas drop the
    // ones these views don't use.
    Action.serve[I, QueryRef](play.api.mvc.Action)(createInput, (_, _) => createDomainRef(), require)((_, input, ref) => handler(input, ref))

  /**
   * The context bound puts the input type's Reads in implicit scope for Reader; constraint values
   * are Booleans keyed by name.
   */
  private def reader[I: Reads](constraints: (I, QueryRef) => Map[String, Boolean])(handler: (I, QueryRef) => JsValue) = Reader(constraints)(handler)
  private def taskIdExists(taskId: ObjectId, ref: QueryRef) = Map("taskIdExists" -> ref.taskIdExists(taskId))

  def getFlowTaskSummaryView() = view(GetTaskFlowSummaryView.createInput, GetTaskFlowSummaryView.createDomainRef _, GetTaskFlowSummaryView.require)(
    (in, ref) => ref.taskFlowSummary(in.taskId).toJson)

  /**
   * Same check as exitCheckView, but the body's outputData goes to exitCheck as Some, where
   * exitCheckView passes None.
   */
  def exitCheckWithOutputView() = reader[OutputInput]((in, ref) => taskIdExists(in.taskId, ref))(
    (in, ref) => Json.obj("constraintList" -> ref.exitCheck(in.taskId, Some(in.outputData))))

  def exitCheckView() = reader[TaskIdInput]((in, ref) => taskIdExists(in.taskId, ref))(
    (in, ref) => Json.obj("constraintList" -> ref.exitCheck(in.taskId, None)))

  def getTaskOutputSchemaView() = reader[TaskIdInput]((in, ref) => taskIdExists(in.taskId, ref))(
    (in, ref) => Json.obj("taskOutputSchema" -> ref.taskOutputSchema(in.taskId)))

  /**
   * The + adds a second entry, so two constraints are checked, e.g. Map("taskIdExists" -> true,
   * "taskWorkable" -> false); the handler passes the id as a string.
   */
  def getWorkableTaskSummaryView() = reader[TaskIdInput]((in, ref) => taskIdExists(in.taskId, ref) + ("taskWorkable" -> ref.taskWorkable(in.taskId)))(
    (in, ref) => ref.simpleSummary(in.taskId.toString).toJson)

  def getTaskNameListView() = reader[FlowNameInput]((_, _) => Map())((in, ref) => Json.toJson(ref.taskNameList(in.fqFlowName)))

  /**
   * An empty constraint map checks nothing before the handler; all three search fields are
   * Options, so a body of {} reads as SearchInput(None, None, None).
   */
  def searchView() = reader[SearchInput]((_, _) => Map())((in, ref) => Json.toJson(ref.search(in.fqFlowName, in.taskName, in.taskState)))

  def getMiTaskSummaryView() = reader[TaskIdInput]((in, ref) => taskIdExists(in.taskId, ref))((in, ref) => ref.miTaskSummary(in.taskId))

  /** No ref router names this view; it is served at its own routerUrlFragment. */
  def getSimpleTaskSummaryView() = view(GetSimpleTaskSummaryView.createInput, GetSimpleTaskSummaryView.createDomainRef _, GetSimpleTaskSummaryView.require)(
    (in, ref) => ref.simpleSummary(in.taskId).toJson)
}
