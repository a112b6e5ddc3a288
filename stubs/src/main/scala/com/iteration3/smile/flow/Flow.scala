// Stand-in for the outside framework's flow model: the flow definitions that ship with the
// program in flows.json (on the classpath, from conf/), read once.
package com.iteration3.smile.flow

import play.api.libs.json._

class Flow(json: JsObject) {
  def fqName(): String = (json \ "fqName").as[String]
  /** Field name -> JSON type name ("string", "number", "boolean", "object", "array"). */
  def documentSchema: JsObject = (json \ "documentSchema").as[JsObject]
  /** Net name -> the schema of the document that a flow of that net starts with. */
  def netInitDocumentSchemaMap: Map[String, JsObject] = (json \ "nets").as[Map[String, JsObject]]
  /** In definition order, which is the order a flow runs them in. */
  lazy val tasks: List[Task] = (json \ "tasks").as[List[JsObject]].map(Task(this, _))
  def getTask(taskName: String): Option[Task] = tasks.find(_.name == taskName)
  /** How often, and how many at a time, tasks that found no user are offered again. */
  def scheduleResourceUnavailableIntervalInSeconds(): Int = (json \ "scheduleIntervalInSeconds").asOpt[Int].getOrElse(5)
  def scheduleResourceUnavailableSize(): Int = (json \ "scheduleSize").asOpt[Int].getOrElse(10)
  /** Connector name -> the names of the tasks it serves. */
  def connectors: Map[String, List[String]] = (json \ "connectors").asOpt[Map[String, List[String]]].getOrElse(Map())
}

object Flow {
  private lazy val flows: List[Flow] = {
    val in = scala.io.Source.fromURL(getClass.getResource("/flows.json"), "UTF-8")
    try Json.parse(in.mkString).as[List[JsObject]].map(new Flow(_)) finally in.close()
  }

  def all: List[Flow] = flows
  def getFlow(fqFlowName: String): Option[Flow] = flows.find(_.fqName() == fqFlowName)
}

object TaskType extends Enumeration {
  type TaskType = Value
  val SIMPLE_TASK, MI_TASK, MI_FLOW, NOP, AUTO = Value
}

case class Distribution(inline: Boolean)

/** A task definition of a flow; its fqName is the flow's followed by the task's name. */
class Task(val flow: Flow, json: JsObject) {
  val name: String = (json \ "name").as[String]
  def fqName: String = flow.fqName() + "." + name
  def taskType: TaskType.Value = TaskType.withName((json \ "type").as[String])
  /** An inline task is worked by the engine itself, not handed to a user. */
  def distribution = Distribution((json \ "inline").asOpt[Boolean].getOrElse(false))
  /** Of an MI task: the array field of its input whose elements its children take. */
  def mapField: Option[String] = (json \ "map").asOpt[String]
  /** The flow that a flow task starts for each of its children. */
  def childFlow: Option[String] = (json \ "childFlow").asOpt[String]
  /** How long a deferred NOP task waits before it is checked. */
  def deferSeconds: Int = (json \ "deferSeconds").asOpt[Int].getOrElse(0)
}

/** An MI task: its children's inputs are elements of its own, as JSON. */
class MiTask[A, B](flow: Flow, json: JsObject) extends Task(flow, json) {
  def jsonToMiTaskInput(inputJson: String): A = Json.parse(inputJson).asInstanceOf[A]
}

/** A NOP task does nothing but, when deferred, wait before it completes. */
class NopTask(flow: Flow, json: JsObject) extends Task(flow, json) {
  def deferred: Boolean = (json \ "deferred").asOpt[Boolean].getOrElse(false)
}

/** The code an AUTO task runs: its output from its input; it throws on an input it rejects. */
trait AutoTaskCode {
  def execute(input: JsValue): JsObject
}

/** Props for the actors of a task; the definitions add nothing to them. */
object ActorConfig {
  def dressUp(props: akka.actor.Props): akka.actor.Props = props
}

/**
 * An AUTO task is run by the engine with the code class its definition names. A failed run is
 * retried after each of its retry intervals in turn; an idempotent one may run again after a
 * restart.
 */
class AutoTask(flow: Flow, json: JsObject) extends Task(flow, json) {
  lazy val code: AutoTaskCode = Class.forName((json \ "code").as[String]).newInstance.asInstanceOf[AutoTaskCode]
  def actorConfig = ActorConfig
  def jsonToTaskInput(inputJson: String): JsValue = Json.parse(inputJson)
  def retryIntervalList: List[Int] = (json \ "retryIntervals").asOpt[List[Int]].getOrElse(Nil)
  def isRetryable: Boolean = retryIntervalList.nonEmpty
  def idempotent: Boolean = (json \ "idempotent").asOpt[Boolean].getOrElse(false)
}

object Task {
  def apply(flow: Flow, json: JsObject): Task = (json \ "type").as[String] match {
    case "MI_TASK" => new MiTask[JsValue, JsValue](flow, json)
    case "NOP" => new NopTask(flow, json)
    case "AUTO" => new AutoTask(flow, json)
    case _ => new Task(flow, json)
  }
}
