package com.quamevex.valeydomain.aggregate.flow

import com.iteration3.smile.{JsonConverter, ObjectId}
import com.quamevex.valeymongo.flowentry.FlowEntryQuery
import com.quamevex.valeystream.stream.{FlowCancelRequested, FlowCreateRequested}

/** What the flow commands raise once their checks have passed. */
class FlowAggregateCode(domainRef: DomainRef) {

  /** A cancel asked of the flow itself: the flow is its own source. */
  def requestToCancel(input: RequestToCancelCommand.Input, pre: RequestToCancelCommand.Pre) =
    RequestToCancelCommand.EventRaised(FlowCancelRequested(input.flowId, input.flowId, input.reason))

  val requestToCreate = RequestToCreateCommand { input =>
    val flowId = new ObjectId
    RequestToCreateCommand.EventRaised(FlowCreateRequested(flowId, input.fqFlowName, input.netName, input.priority,
      input.initDocument, input.teamCode, None)) -> RequestToCreateCommand.Output(flowId)
  }

  /** A new flow of the same definition, net, priority, team and parent, starting from the flow's document. */
  val recreate = RecreateCommand { input =>
    val row = FlowEntryQuery.findById(input.flowId).get
    val flowId = new ObjectId
    RecreateCommand.EventRaised(FlowCreateRequested(flowId, row.fqFlowName, row.netName, row.priority,
      JsonConverter.fromDbObject(row.data).toString, Option(row.teamCode), Option(row.parentTaskEntry_oid))) ->
      RecreateCommand.Output(flowId)
  }
}
