package com.quamevex.valeyreaddata.data

import com.iteration3.smile.DateTime
import com.quamevex.valeymongo.flowentry.FlowEntryRow
import play.api.libs.json.Json

/** A flow with its times, dates as ISO strings. Rows keep no update time, so the creation time stands for it. */
case class FlowDetails(flowId: String, displayId: String, flowName: String, flowState: String, createdTime: DateTime, updatedTime: DateTime)

object FlowDetails {
  implicit val jsonWrites = Json.writes[FlowDetails]

  def of(row: FlowEntryRow) = FlowDetails(row._id.toString, row._id.toString, row.fqFlowName, row.state.toString, row.creationTime, row.creationTime)
}
