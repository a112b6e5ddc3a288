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
  lazy val tasks: List[Task] = (json \ "tasks").as[List[JsObject]].map(new Task(this, _))
  def getTask(taskName: String): Option[Task] = tasks.find(_.name == taskName)
}

object Flow {
  private lazy val flows: Map[String, Flow] = {
    val in = scala.io.Source.fromURL(getClass.getResource("/flows.json"), "UTF-8")
    try Json.parse(in.mkString).as[List[JsObject]].map(new Flow(_)).map(f => f.fqName() -> f).toMap finally in.close()
  }

  def getFlow(fqFlowName: String): Option[Flow] = flows.get(fqFlowName)

  def fqNames: List[String] = flows.keys.toList.sorted
}

/** A task definition of a flow; its fqName is the flow's followed by the task's name. */
class Task(val flow: Flow, json: JsObject) {
  val name: String = (json \ "name").as[String]
  def fqName: String = flow.fqName() + "." + name
  /** Of an MI task: the array field of its input whose elements its children take. */
  def mapField: Option[String] = (json \ "map").asOpt[String]
  /** The flow that a flow task starts for each of its children. */
  def childFlow: Option[String] = (json \ "childFlow").asOpt[String]
  /** How long a deferred NOP task waits before it is checked. */
  def deferSeconds: Int = (json \ "deferSeconds").asOpt[Int].getOrElse(0)
}
