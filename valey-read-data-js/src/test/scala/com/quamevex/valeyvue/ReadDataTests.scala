/*
 * Checks that the four task summary kinds keep their JSON through the wire codec and both view
 * codecs, then that the two error row types leave out an empty summary. Each check adds to the
 * shared passed and failed counters, so main must run every check before it prints the totals. All
 * comparisons go through canon, so key order and null versus absent keys never cause a mismatch.
 */
package com.quamevex.valeyvue

import scala.scalajs.js
import scala.scalajs.js.JSON
import com.quamevex.valeyvue.data._
import com.quamevex.valeyvue.service.taskreader._
import solbenor.com.quamevex.valeyreaddata.data.{SubFlowOnErrRow, TaskOnErrRow}

/**
 * Run under node by the valey-read-data-js build; the last line is "N passed, N failed" and any failure
 * sets a non-zero exit code.
 */
object ReadDataTests {
  var passed = 0
  var failed = 0

  /**
   * ok is by-name, so it is evaluated inside the try; a thrown exception prints its message and
   * counts as a failure instead of stopping the run.
   */
  def check(name: String)(ok: => Boolean): Unit = {
    val result = try ok catch { case e: Throwable => println(name + ": " + e); false }
    if (result) passed += 1 else { failed += 1; println("FAILED: " + name) }
  }

  /** JSON text with sorted keys and null-valued keys left out, so absent and null compare equal. */
  def canon(v: js.Any): String = JSON.stringify(plain(JSON.parse(JSON.stringify(v))))
  /**
   * Recurses into arrays and objects and returns any other value unchanged.
   */
  def plain(v: js.Any): js.Any = v match {
    case a: js.Array[_] => a.asInstanceOf[js.Array[js.Any]].map(plain _)
    case o: js.Object =>
      val d = o.asInstanceOf[js.Dictionary[js.Any]]
      // Sorting keys makes {"b":1,"a":2} and {"a":2,"b":1} print the same, and dropping null
      // values makes {"x":null} equal {}.
      js.Dictionary(d.keys.toSeq.sorted.filter(d(_) != null).map(k => k -> plain(d(k))): _*)
    case x => x
  }
  def parse(s: String): js.Dynamic = JSON.parse(s)
  def has(o: js.Dynamic, key: String): Boolean = o.asInstanceOf[js.Object].hasOwnProperty(key)

  val dates = """"createdTime":"2024-01-02T03:04:05.000Z","updatedTime":"2024-01-03T04:05:06.000Z""""
  val flows = """"sourceFlow":{"flowId":"f1","displayId":"F-1","flowName":"order","flowState":"Running"},""" +
    """"flow":{"flowId":"f2","displayId":"F-2","flowName":"billing","flowState":"Ended"}"""
  val errors = """"errorData":[{"errorType":"Exception","summary":"boom","details":"at line 3","constraintList":[]},""" +
    """{"errorType":"ExitCheck","constraintList":["amount > 0"]}]"""
  def child(id: String) = s"""{"flowId":"$id","displayId":"C-$id","flowName":"sub","flowState":"Running",$dates}"""
  /**
   * extra goes after the dates inside the same object, so it must be empty or start with a comma.
   */
  def summary(extra: String) = s"""{$flows,"taskId":"t1","displayId":"T-1","taskName":"approve","taskState":"Running",""" +
    s"""$errors,"inputData":"in","outputData":"out","isStuck":true,"isSuspended":false,$dates$extra}"""

  /** One summary kind: its JSON, its list keys, the keys its view lacks, and its codecs. */
  case class Kind(name: String, json: String, lists: Seq[String], notInView: Seq[String], viewDefaults: String,
                  wire: js.Dynamic => js.Dynamic, view: js.Dynamic => js.Any, viewFromWire: js.Dynamic => js.Any,
                  blank: () => js.Any)

  /**
   * MiChild lists childTaskList as not in the view, so the view checks drop it from the expected
   * JSON; viewDefaults holds the extra keys an empty view must show, as text that starts with a
   * comma.
   */
  val kinds = Seq(
    Kind("Simple", summary(""), Seq("errorData"), Nil, "",
      j => GetSimpleTaskSummary.Output.fromJson(j).toJson(), SimpleTaskSummary.fromDynamic _,
      j => SimpleTaskSummary.from(GetSimpleTaskSummary.Output.fromJson(j)), () => new SimpleTaskSummary()),
    Kind("MiChild", summary(""","parentTask":{"taskId":"t0","displayId":"T-0","taskName":"split","taskState":"Waiting"},""" +
      s""""childTaskList":[{"taskId":"t2","displayId":"T-2","taskName":"check","taskState":"Ready",$dates}]"""),
      Seq("errorData", "childTaskList"), Seq("childTaskList"), ""","parentTask":{}""",
      j => GetMiChildTaskSummary.Output.fromJson(j).toJson(), MiChildTaskSummary.fromDynamic _,
      j => MiChildTaskSummary.from(GetMiChildTaskSummary.Output.fromJson(j)), () => new MiChildTaskSummary()),
    Kind("TaskFlow", summary(s""","childFlow":${child("c1")}"""), Seq("errorData"), Nil, ""","childFlow":{}""",
      j => GetTaskFlowSummary.Output.fromJson(j).toJson(), TaskFlowSummary.fromDynamic _,
      j => TaskFlowSummary.from(GetTaskFlowSummary.Output.fromJson(j)), () => new TaskFlowSummary()),
    Kind("MiTaskFlow", summary(s""","childFlowList":[${child("c1")},${child("c2")}]"""), Seq("errorData", "childFlowList"),
      Nil, ""","childFlowList":[]""",
      j => GetMiTaskFlowSummary.Output.fromJson(j).toJson(), MiTaskFlowSummary.fromDynamic _,
      j => MiTaskFlowSummary.from(GetMiTaskFlowSummary.Output.fromJson(j)), () => new MiTaskFlowSummary()))

  def main(): Unit = {
    for (k <- kinds) {
      check(k.name + ": Output.fromJson then toJson gives the same JSON") {
        canon(k.wire(parse(k.json))) == canon(parse(k.json))
      }
      check(k.name + ": fromDynamic and from(Output) read every field the view has") {
        val expected = parse(k.json).asInstanceOf[js.Dictionary[js.Any]]
        k.notInView.foreach(expected -= _)
        canon(k.view(parse(k.json))) == canon(expected) && canon(k.viewFromWire(parse(k.json))) == canon(expected)
      }
      check(k.name + ": absent or null fields give the view's defaults, the same as its constructor") {
        val nulls = parse(k.json).asInstanceOf[js.Dictionary[js.Any]]
        // Setting every key to null, instead of removing the keys, checks that the view treats
        // null the same as absent.
        nulls.keys.toList.foreach(nulls(_) = null)
        // For MiChild the expected text ends with ,"parentTask":{}, so an empty MiChild view must
        // show an empty parent task object.
        val expected = canon(parse(s"""{"sourceFlow":{},"flow":{},"errorData":[],"isStuck":false,"isSuspended":false${k.viewDefaults}}"""))
        Seq(k.view(parse("{}")), k.view(nulls.asInstanceOf[js.Dynamic]), k.blank()).forall(canon(_) == expected)
      }
      check(k.name + ": Output.fromJson reads absent or null lists as empty") {
        Seq(false, true).forall { asNull =>
          val j = parse(k.json).asInstanceOf[js.Dictionary[js.Any]]
          val empty = parse(k.json).asInstanceOf[js.Dictionary[js.Any]]
          // The expected JSON replaces each list with [], so both a removed list and a null list
          // must come back as an empty array.
          k.lists.foreach { l => if (asNull) j(l) = null else j -= l; empty(l) = js.Array() }
          canon(k.wire(j.asInstanceOf[js.Dynamic])) == canon(empty)
        }
      }
    }

    val d = new js.Date("2024-01-02T03:04:05.000Z")
    // Passes when toJson omits the summary key and keeps details and an empty constraint list, and
    // when fromJson then toJson gives the same JSON whether summary is absent or null.
    def errorRow(name: String, json: js.Dynamic, back: js.Dynamic => js.Dynamic) = check(name + ": a None summary is left out") {
      // The copy through text lets summary be set to null without changing json itself.
      val nulled = JSON.parse(JSON.stringify(json))
      nulled.summary = null
      !has(json, "summary") && json.details.asInstanceOf[String] == "at line 3" && canon(json.constraintList) == "[]" &&
        canon(back(json)) == canon(json) && canon(back(nulled)) == canon(json)
    }
    errorRow("TaskOnErrRow", TaskOnErrRow("t1", "T-1", "approve", "Running", d, d, d, "Exception", None, Some("at line 3")).toJson,
      j => TaskOnErrRow.fromJson(j).toJson)
    errorRow("SubFlowOnErrRow", SubFlowOnErrRow("f1", "F-1", "order", "Running", d, d, d, "Exception", None, Some("at line 3")).toJson,
      j => SubFlowOnErrRow.fromJson(j).toJson)

    println(s"$passed passed, $failed failed")
    // Setting process.exitCode lets node exit normally once main returns, with status 1 whenever
    // any check failed.
    if (failed > 0) js.Dynamic.global.process.exitCode = 1
  }
}
