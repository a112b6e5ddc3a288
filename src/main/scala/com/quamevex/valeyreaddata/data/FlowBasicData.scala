package com.quamevex.valeyreaddata.data

import com.quamevex.valeymongo.flowentry.FlowEntryRow
import play.api.libs.json.Json

/** A flow as the readers name it; the keys are those of its Scala.js twin. Rows keep no display id, so the id stands for it. */
case class FlowBasicData(flowId: String, displayId: String, flowName: String, flowState: String)

object FlowBasicData {
  implicit val jsonWrites = Json.writes[FlowBasicData]

  def of(row: FlowEntryRow) = FlowBasicData(row._id.toString, row._id.toString, row.fqFlowName, row.state.toString)
}
