/*
 * Defines four Input/Output pairs of case classes that convert task data to and from plain
 * JavaScript objects. Every Input holds only a taskId. Every Output holds the same core task
 * fields plus one extra part that differs per object: nothing, a parent task with child task rows,
 * a single child flow, or a list of child flows. Data goes out through toJson, which builds a
 * js.Dynamic key by key, and comes back through the companion's fromJson, which reads the same
 * keys; the implicit ToJs and FromJs values only forward to these two. Dates travel as ISO
 * strings, and list fields accept a missing or null key.
 */
package com.quamevex.valeyvue.service.taskreader

import scala.scalajs.js
import js.annotation._
import js.JSConverters._
import scala.annotation.meta.field

import com.iteration3.solbenor.{ToJs, FromJs}

import solbenor.com.quamevex.valeyreaddata.data._

/**
 * The base shape: the Output carries only the core task fields, with no child or parent data.
 */
object GetSimpleTaskSummary {
				
	/**
	 * JSExport on the field lets JavaScript code read taskId by that same name on the Scala
	 * object, not only in the toJson result.
	 */
	case class Input (
		@(JSExport @field) val taskId:String
	) {
			
		/**
		 * Builds a fresh object on each call, with the single key that Input.fromJson reads back.
		 */
		def toJson () : js.Dynamic = {
			val ret = js.Dynamic.literal()
			ret.updateDynamic("taskId")(taskId)
			return ret
		}
			
	}
			
	object Input {
		/**
		 * Lets code that asks for an implicit ToJs[Input] serialize through toJson, so both routes
		 * give the same object.
		 */
		implicit val toJs : ToJs[Input] = new ToJs[Input] {
			def toJs (t:Input) : js.Dynamic = {
				return t.toJson()
			}
		}
		implicit val fromJs : FromJs[Input] = new FromJs[Input] {
			// Inside this method the parameter named js hides the js package, which is why its
			// type is spelled out in full and the body only forwards to fromJson.
			def fromJs (js:scala.scalajs.js.Dynamic) : Input = {
				return fromJson(js)
			}
		}
		/**
		 * The value at taskId is cast, not checked; a string at that key comes through unchanged.
		 * toJson followed by fromJson gives back an equal Input.
		 */
		def fromJson (
			json:js.Dynamic
		)
		:
		Input = {
				
			Input(
				taskId = json.selectDynamic("taskId").asInstanceOf[String]
			)
		}
	}
	
	/**
	 * errorData has no JSExport on the field, because a Scala List is not a JavaScript array;
	 * errorDataJS exports it under the same name instead. Its default of Nil lets callers leave it
	 * out.
	 */
	case class Output (
		@(JSExport @field) val sourceFlow:FlowBasicData,
		@(JSExport @field) val flow:FlowBasicData,
		@(JSExport @field) val taskId:String,
		@(JSExport @field) val displayId:String,
		@(JSExport @field) val taskName:String,
		@(JSExport @field) val taskState:String,
		val errorData:List[ErrorData] = Nil,
		@(JSExport @field) val inputData:String,
		@(JSExport @field) val outputData:String,
		@(JSExport @field) val isStuck:Boolean,
		@(JSExport @field) val isSuspended:Boolean,
		@(JSExport @field) val createdTime:js.Date,
		@(JSExport @field) val updatedTime:js.Date
	) {
			
		/**
		 * Converts on every read, so each access returns a new js.Array; pushing onto it from
		 * JavaScript leaves errorData unchanged.
		 */
		@JSExport("errorData")
		def errorDataJS : js.Array[ErrorData] = errorData.toJSArray
			
		/**
		 * Nested parts are written by their own toJson, and the two dates become strings. The
		 * resulting keys match the ones Output.fromJson reads, so a round trip keeps every field.
		 */
		def toJson () : js.Dynamic = {
			val ret = js.Dynamic.literal()
			ret.updateDynamic("sourceFlow")(sourceFlow.toJson())
			ret.updateDynamic("flow")(flow.toJson())
			ret.updateDynamic("taskId")(taskId)
			ret.updateDynamic("displayId")(displayId)
			ret.updateDynamic("taskName")(taskName)
			ret.updateDynamic("taskState")(taskState)
			// An empty errorData is still written as an empty array, never left out; fromJson
			// turns that back into Nil.
			ret.updateDynamic("errorData")(errorData.map({ error => error.toJson() }).toJSArray)
			ret.updateDynamic("inputData")(inputData)
			ret.updateDynamic("outputData")(outputData)
			ret.updateDynamic("isStuck")(isStuck)
			ret.updateDynamic("isSuspended")(isSuspended)
			// toISOString gives UTC text, for example new js.Date(0) becomes
			// 1970-01-01T00:00:00.000Z. Per the JavaScript standard it throws a RangeError if the
			// date is invalid.
			ret.updateDynamic("createdTime")(createdTime.toISOString())
			ret.updateDynamic("updatedTime")(updatedTime.toISOString())
			return ret
		}
			
	}
			
	object Output {
		implicit val toJs : ToJs[Output] = new ToJs[Output] {
			def toJs (t:Output) : js.Dynamic = {
				return t.toJson()
			}
		}
		implicit val fromJs : FromJs[Output] = new FromJs[Output] {
			def fromJs (js:scala.scalajs.js.Dynamic) : Output = {
				return fromJson(js)
			}
		}
		/**
		 * Only errorData is optional here; every other key is cast or parsed directly, with no
		 * presence check.
		 */
		def fromJson (
			json:js.Dynamic
		)
		:
		Output = {
				
			// errorData becomes Nil when the key is missing (undefined) or null. Both checks are
			// needed because JSON null and an absent key are different JavaScript values. For
			// example, {} and {"errorData":null} both give Nil, and [] also gives Nil through
			// toList. The date strings go to new js.Date, which yields an invalid date instead of
			// throwing when the text does not parse.
			Output(
				sourceFlow = FlowBasicData.fromJson(json.selectDynamic("sourceFlow")),
				flow = FlowBasicData.fromJson(json.selectDynamic("flow")),
				taskId = json.selectDynamic("taskId").asInstanceOf[String],
				displayId = json.selectDynamic("displayId").asInstanceOf[String],
				taskName = json.selectDynamic("taskName").asInstanceOf[String],
				taskState = json.selectDynamic("taskState").asInstanceOf[String],
				errorData = 
					if ( 
						(json.selectDynamic("errorData") == null) ||
						js.isUndefined(json.selectDynamic("errorData"))
					)
						Nil
					else
						json.selectDynamic("errorData").asInstanceOf[js.Array[js.Dynamic]].toList.map({ error => ErrorData.fromJson(error) }),
				inputData = json.selectDynamic("inputData").asInstanceOf[String],
				outputData = json.selectDynamic("outputData").asInstanceOf[String],
				isStuck = json.selectDynamic("isStuck").asInstanceOf[Boolean],
				isSuspended = json.selectDynamic("isSuspended").asInstanceOf[Boolean],
				createdTime = new js.Date(json.selectDynamic("createdTime").asInstanceOf[String]),
				updatedTime = new js.Date(json.selectDynamic("updatedTime").asInstanceOf[String])
			)
		}
	}
	
}

/**
 * Same core fields as GetSimpleTaskSummary, plus the parent task and a list of child task rows.
 */
object GetMiChildTaskSummary {
				
	case class Input (
		@(JSExport @field) val taskId:String
	) {
			
		def toJson () : js.Dynamic = {
			val ret = js.Dynamic.literal()
			ret.updateDynamic("taskId")(taskId)
			return ret
		}
			
	}
			
	object Input {
		implicit val toJs : ToJs[Input] = new ToJs[Input] {
			def toJs (t:Input) : js.Dynamic = {
				return t.toJson()
			}
		}
		implicit val fromJs : FromJs[Input] = new FromJs[Input] {
			def fromJs (js:scala.scalajs.js.Dynamic) : Input = {
				return fromJson(js)
			}
		}
		def fromJson (
			json:js.Dynamic
		)
		:
		Input = {
				
			Input(
				taskId = json.selectDynamic("taskId").asInstanceOf[String]
			)
		}
	}
	
	/**
	 * childTaskList is last and defaults to Nil; like errorData, it is exported through a getter
	 * rather than the field.
	 */
	case class Output (
		@(JSExport @field) val sourceFlow:FlowBasicData,
		@(JSExport @field) val flow:FlowBasicData,
		@(JSExport @field) val parentTask:TaskBasicData,
		@(JSExport @field) val taskId:String,
		@(JSExport @field) val displayId:String,
		@(JSExport @field) val taskName:String,
		@(JSExport @field) val taskState:String,
		val errorData:List[ErrorData] = Nil,
		@(JSExport @field) val inputData:String,
		@(JSExport @field) val outputData:String,
		@(JSExport @field) val isStuck:Boolean,
		@(JSExport @field) val isSuspended:Boolean,
		@(JSExport @field) val createdTime:js.Date,
		@(JSExport @field) val updatedTime:js.Date,
		val childTaskList:List[Level1TaskRow] = Nil
	) {
			
		@JSExport("errorData")
		def errorDataJS : js.Array[ErrorData] = errorData.toJSArray
			
		/**
		 * A new js.Array on each access, just as with errorDataJS.
		 */
		@JSExport("childTaskList")
		def childTaskListJS : js.Array[Level1TaskRow] = childTaskList.toJSArray
			
		/**
		 * Adds parentTask and childTaskList to the core keys; each child row is written through
		 * its own toJson.
		 */
		def toJson () : js.Dynamic = {
			val ret = js.Dynamic.literal()
			ret.updateDynamic("sourceFlow")(sourceFlow.toJson())
			ret.updateDynamic("flow")(flow.toJson())
			ret.updateDynamic("parentTask")(parentTask.toJson())
			ret.updateDynamic("taskId")(taskId)
			ret.updateDynamic("displayId")(displayId)
			ret.updateDynamic("taskName")(taskName)
			ret.updateDynamic("taskState")(taskState)
			ret.updateDynamic("errorData")(errorData.map({ error => error.toJson() }).toJSArray)
			ret.updateDynamic("inputData")(inputData)
			ret.updateDynamic("outputData")(outputData)
			ret.updateDynamic("isStuck")(isStuck)
			ret.updateDynamic("isSuspended")(isSuspended)
			ret.updateDynamic("createdTime")(createdTime.toISOString())
			ret.updateDynamic("updatedTime")(updatedTime.toISOString())
			// An empty childTaskList is written as [], which fromJson reads back as Nil.
			ret.updateDynamic("childTaskList")(childTaskList.map({ row => row.toJson() }).toJSArray)
			return ret
		}
			
	}
			
	object Output {
		implicit val toJs : ToJs[Output] = new ToJs[Output] {
			def toJs (t:Output) : js.Dynamic = {
				return t.toJson()
			}
		}
		implicit val fromJs : FromJs[Output] = new FromJs[Output] {
			def fromJs (js:scala.scalajs.js.Dynamic) : Output = {
				return fromJson(js)
			}
		}
		/**
		 * Both list keys, errorData and childTaskList, get the same null-or-undefined guard and
		 * fall back to Nil. parentTask has no guard: whatever sits at that key goes straight to
		 * TaskBasicData.fromJson.
		 */
		def fromJson (
			json:js.Dynamic
		)
		:
		Output = {
				
			// Each element of childTaskList is passed to Level1TaskRow.fromJson in array order, so
			// the order of rows is kept.
			Output(
				sourceFlow = FlowBasicData.fromJson(json.selectDynamic("sourceFlow")),
				flow = FlowBasicData.fromJson(json.selectDynamic("flow")),
				parentTask = TaskBasicData.fromJson(json.selectDynamic("parentTask")),
				taskId = json.selectDynamic("taskId").asInstanceOf[String],
				displayId = json.selectDynamic("displayId").asInstanceOf[String],
				taskName = json.selectDynamic("taskName").asInstanceOf[String],
				taskState = json.selectDynamic("taskState").asInstanceOf[String],
				errorData = 
					if ( 
						(json.selectDynamic("errorData") == null) ||
						js.isUndefined(json.selectDynamic("errorData"))
					)
						Nil
					else
						json.selectDynamic("errorData").asInstanceOf[js.Array[js.Dynamic]].toList.map({ error => ErrorData.fromJson(error) }),
				inputData = json.selectDynamic("inputData").asInstanceOf[String],
				outputData = json.selectDynamic("outputData").asInstanceOf[String],
				isStuck = json.selectDynamic("isStuck").asInstanceOf[Boolean],
				isSuspended = json.selectDynamic("isSuspended").asInstanceOf[Boolean],
				createdTime = new js.Date(json.selectDynamic("createdTime").asInstanceOf[String]),
				updatedTime = new js.Date(json.selectDynamic("updatedTime").asInstanceOf[String]),
				childTaskList = 
					if ( 
						(json.selectDynamic("childTaskList") == null) ||
						js.isUndefined(json.selectDynamic("childTaskList"))
					)
						Nil
					else
						json.selectDynamic("childTaskList").asInstanceOf[js.Array[js.Dynamic]].toList.map({ row => Level1TaskRow.fromJson(row) })
			)
		}
	}
	
}

/**
 * Same core fields, plus one required childFlow object rather than a list.
 */
object GetTaskFlowSummary {
				
	case class Input (
		@(JSExport @field) val taskId:String
	) {
			
		def toJson () : js.Dynamic = {
			val ret = js.Dynamic.literal()
			ret.updateDynamic("taskId")(taskId)
			return ret
		}
			
	}
			
	object Input {
		implicit val toJs : ToJs[Input] = new ToJs[Input] {
			def toJs (t:Input) : js.Dynamic = {
				return t.toJson()
			}
		}
		implicit val fromJs : FromJs[Input] = new FromJs[Input] {
			def fromJs (js:scala.scalajs.js.Dynamic) : Input = {
				return fromJson(js)
			}
		}
		def fromJson (
			json:js.Dynamic
		)
		:
		Input = {
				
			Input(
				taskId = json.selectDynamic("taskId").asInstanceOf[String]
			)
		}
	}
	
	/**
	 * childFlow is not a collection, so unlike errorData it can carry JSExport on the field
	 * itself.
	 */
	case class Output (
		@(JSExport @field) val sourceFlow:FlowBasicData,
		@(JSExport @field) val flow:FlowBasicData,
		@(JSExport @field) val taskId:String,
		@(JSExport @field) val displayId:String,
		@(JSExport @field) val taskName:String,
		@(JSExport @field) val taskState:String,
		val errorData:List[ErrorData] = Nil,
		@(JSExport @field) val inputData:String,
		@(JSExport @field) val outputData:String,
		@(JSExport @field) val isStuck:Boolean,
		@(JSExport @field) val isSuspended:Boolean,
		@(JSExport @field) val createdTime:js.Date,
		@(JSExport @field) val updatedTime:js.Date,
		@(JSExport @field) val childFlow:FlowDetails
	) {
			
		@JSExport("errorData")
		def errorDataJS : js.Array[ErrorData] = errorData.toJSArray
			
		/**
		 * childFlow is serialized through FlowDetails.toJson and placed after the date keys.
		 */
		def toJson () : js.Dynamic = {
			val ret = js.Dynamic.literal()
			ret.updateDynamic("sourceFlow")(sourceFlow.toJson())
			ret.updateDynamic("flow")(flow.toJson())
			ret.updateDynamic("taskId")(taskId)
			ret.updateDynamic("displayId")(displayId)
			ret.updateDynamic("taskName")(taskName)
			ret.updateDynamic("taskState")(taskState)
			ret.updateDynamic("errorData")(errorData.map({ error => error.toJson() }).toJSArray)
			ret.updateDynamic("inputData")(inputData)
			ret.updateDynamic("outputData")(outputData)
			ret.updateDynamic("isStuck")(isStuck)
			ret.updateDynamic("isSuspended")(isSuspended)
			ret.updateDynamic("createdTime")(createdTime.toISOString())
			ret.updateDynamic("updatedTime")(updatedTime.toISOString())
			ret.updateDynamic("childFlow")(childFlow.toJson())
			return ret
		}
			
	}
			
	object Output {
		implicit val toJs : ToJs[Output] = new ToJs[Output] {
			def toJs (t:Output) : js.Dynamic = {
				return t.toJson()
			}
		}
		implicit val fromJs : FromJs[Output] = new FromJs[Output] {
			def fromJs (js:scala.scalajs.js.Dynamic) : Output = {
				return fromJson(js)
			}
		}
		/**
		 * childFlow has no null-or-undefined guard, unlike errorData. The raw value at that key is
		 * handed straight to FlowDetails.fromJson.
		 */
		def fromJson (
			json:js.Dynamic
		)
		:
		Output = {
				
			Output(
				sourceFlow = FlowBasicData.fromJson(json.selectDynamic("sourceFlow")),
				flow = FlowBasicData.fromJson(json.selectDynamic("flow")),
				taskId = json.selectDynamic("taskId").asInstanceOf[String],
				displayId = json.selectDynamic("displayId").asInstanceOf[String],
				taskName = json.selectDynamic("taskName").asInstanceOf[String],
				taskState = json.selectDynamic("taskState").asInstanceOf[String],
				errorData = 
					if ( 
						(json.selectDynamic("errorData") == null) ||
						js.isUndefined(json.selectDynamic("errorData"))
					)
						Nil
					else
						json.selectDynamic("errorData").asInstanceOf[js.Array[js.Dynamic]].toList.map({ error => ErrorData.fromJson(error) }),
				inputData = json.selectDynamic("inputData").asInstanceOf[String],
				outputData = json.selectDynamic("outputData").asInstanceOf[String],
				isStuck = json.selectDynamic("isStuck").asInstanceOf[Boolean],
				isSuspended = json.selectDynamic("isSuspended").asInstanceOf[Boolean],
				createdTime = new js.Date(json.selectDynamic("createdTime").asInstanceOf[String]),
				updatedTime = new js.Date(json.selectDynamic("updatedTime").asInstanceOf[String]),
				childFlow = FlowDetails.fromJson(json.selectDynamic("childFlow"))
			)
		}
	}
	
}

/**
 * Same core fields, plus a list of child flows instead of the single childFlow in
 * GetTaskFlowSummary.
 */
object GetMiTaskFlowSummary {
				
	case class Input (
		@(JSExport @field) val taskId:String
	) {
			
		def toJson () : js.Dynamic = {
			val ret = js.Dynamic.literal()
			ret.updateDynamic("taskId")(taskId)
			return ret
		}
			
	}
			
	object Input {
		implicit val toJs : ToJs[Input] = new ToJs[Input] {
			def toJs (t:Input) : js.Dynamic = {
				return t.toJson()
			}
		}
		implicit val fromJs : FromJs[Input] = new FromJs[Input] {
			def fromJs (js:scala.scalajs.js.Dynamic) : Input = {
				return fromJson(js)
			}
		}
		def fromJson (
			json:js.Dynamic
		)
		:
		Input = {
				
			Input(
				taskId = json.selectDynamic("taskId").asInstanceOf[String]
			)
		}
	}
	
	/**
	 * childFlowList defaults to Nil and is exported through childFlowListJS, because a Scala List
	 * is not a JavaScript array.
	 */
	case class Output (
		@(JSExport @field) val sourceFlow:FlowBasicData,
		@(JSExport @field) val flow:FlowBasicData,
		@(JSExport @field) val taskId:String,
		@(JSExport @field) val displayId:String,
		@(JSExport @field) val taskName:String,
		@(JSExport @field) val taskState:String,
		val errorData:List[ErrorData] = Nil,
		@(JSExport @field) val inputData:String,
		@(JSExport @field) val outputData:String,
		@(JSExport @field) val isStuck:Boolean,
		@(JSExport @field) val isSuspended:Boolean,
		@(JSExport @field) val createdTime:js.Date,
		@(JSExport @field) val updatedTime:js.Date,
		val childFlowList:List[FlowDetails] = Nil
	) {
			
		@JSExport("errorData")
		def errorDataJS : js.Array[ErrorData] = errorData.toJSArray
			
		/**
		 * A new js.Array on each access, so changes made from JavaScript do not reach
		 * childFlowList.
		 */
		@JSExport("childFlowList")
		def childFlowListJS : js.Array[FlowDetails] = childFlowList.toJSArray
			
		/**
		 * Keeps the core key layout of the other three Output types and adds childFlowList as an
		 * array of FlowDetails objects.
		 */
		def toJson () : js.Dynamic = {
			val ret = js.Dynamic.literal()
			ret.updateDynamic("sourceFlow")(sourceFlow.toJson())
			ret.updateDynamic("flow")(flow.toJson())
			ret.updateDynamic("taskId")(taskId)
			ret.updateDynamic("displayId")(displayId)
			ret.updateDynamic("taskName")(taskName)
			ret.updateDynamic("taskState")(taskState)
			ret.updateDynamic("errorData")(errorData.map({ error => error.toJson() }).toJSArray)
			ret.updateDynamic("inputData")(inputData)
			ret.updateDynamic("outputData")(outputData)
			ret.updateDynamic("isStuck")(isStuck)
			ret.updateDynamic("isSuspended")(isSuspended)
			ret.updateDynamic("createdTime")(createdTime.toISOString())
			ret.updateDynamic("updatedTime")(updatedTime.toISOString())
			ret.updateDynamic("childFlowList")(childFlowList.map({ childFlow => childFlow.toJson() }).toJSArray)
			return ret
		}
			
	}
			
	object Output {
		implicit val toJs : ToJs[Output] = new ToJs[Output] {
			def toJs (t:Output) : js.Dynamic = {
				return t.toJson()
			}
		}
		implicit val fromJs : FromJs[Output] = new FromJs[Output] {
			def fromJs (js:scala.scalajs.js.Dynamic) : Output = {
				return fromJson(js)
			}
		}
		/**
		 * Both list keys fall back to Nil when missing or null. Otherwise each array element goes
		 * to its matching fromJson, so an empty array also gives Nil.
		 */
		def fromJson (
			json:js.Dynamic
		)
		:
		Output = {
				
			// Child flows are read in array order; an array holding two flow objects gives a
			// two-element childFlowList in the same order.
			Output(
				sourceFlow = FlowBasicData.fromJson(json.selectDynamic("sourceFlow")),
				flow = FlowBasicData.fromJson(json.selectDynamic("flow")),
				taskId = json.selectDynamic("taskId").asInstanceOf[String],
				displayId = json.selectDynamic("displayId").asInstanceOf[String],
				taskName = json.selectDynamic("taskName").asInstanceOf[String],
				taskState = json.selectDynamic("taskState").asInstanceOf[String],
				errorData = 
					if ( 
						(json.selectDynamic("errorData") == null) ||
						js.isUndefined(json.selectDynamic("errorData"))
					)
						Nil
					else
						json.selectDynamic("errorData").asInstanceOf[js.Array[js.Dynamic]].toList.map({ error => ErrorData.fromJson(error) }),
				inputData = json.selectDynamic("inputData").asInstanceOf[String],
				outputData = json.selectDynamic("outputData").asInstanceOf[String],
				isStuck = json.selectDynamic("isStuck").asInstanceOf[Boolean],
				isSuspended = json.selectDynamic("isSuspended").asInstanceOf[Boolean],
				createdTime = new js.Date(json.selectDynamic("createdTime").asInstanceOf[String]),
				updatedTime = new js.Date(json.selectDynamic("updatedTime").asInstanceOf[String]),
				childFlowList = 
					if ( 
						(json.selectDynamic("childFlowList") == null) ||
						js.isUndefined(json.selectDynamic("childFlowList"))
					)
						Nil
					else
						json.selectDynamic("childFlowList").asInstanceOf[js.Array[js.Dynamic]].toList.map({ childFlow => FlowDetails.fromJson(childFlow) })
			)
		}
	}
	
}
