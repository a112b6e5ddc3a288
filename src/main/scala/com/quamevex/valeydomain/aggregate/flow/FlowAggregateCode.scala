package com.quamevex.valeydomain.aggregate.flow

import com.iteration3.smile.{DateTime, JsonConverter, ObjectId}
import com.quamevex.valeymongo.deferred.DeferredQuery
import com.quamevex.valeymongo.flowentry.FlowEntryQuery
import com.quamevex.valeystream.stream._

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

  /** The flow's new priority, asked of each of its running tasks, whose actors change theirs. */
  def changePriority(input: ChangePriorityCommand.Input, pre: ChangePriorityCommand.Pre) = {
    val row = FlowEntryQuery.findById(input.flowId).get
    ChangePriorityCommand.EventRaised(FlowPriorityChanged(row.fqFlowName, row._id, row.priority, input.priority), domainRef.flow.activeTasks(row._id)
      .map(t => TaskPriorityChangeRequested(t.fqFlowName, t.flowEntry_oid, t.taskName, t._id, row._id, t.priority, input.priority)))
  }

  def addComment(input: AddCommentCommand.Input, pre: AddCommentCommand.Pre) =
    AddCommentCommand.EventRaised(FlowCommentAdded(FlowEntryQuery.findById(input.flowId).get.fqFlowName, input.flowId, input.userName, input.comment))

  /** The flow ends completed now, and then its own running tasks are force-completed; none is followed by the next. */
  def forceComplete(input: ForceCompleteCommand.Input, pre: ForceCompleteCommand.Pre) = ForceCompleteCommand.EventRaised(ChildFlowEnded(input.flowId),
    domainRef.flow.activeTasks(input.flowId).filter(_.parentTaskEntry_oid == null)
      .map(t => TaskForceCompleted(t.fqFlowName, t.flowEntry_oid, t.taskName, t._id, "{}", input.whoDidIt)))

  /** Each deferred task of the flow is due now, checked again as its deferral says. */
  def recheck(input: RecheckCommand.Input, pre: RecheckCommand.Pre) = RecheckCommand.EventRaised(domainRef.flow.deferredTasks(input.flowId).map(t =>
    TaskDeferred(t.fqFlowName, t.flowEntry_oid, t.taskName, t._id, DateTime.now(), DeferredQuery().taskId.is(t._id).findOne.get.checkAgain)))

  def canCreateDocument(input: CanCreateDocumentCommand.Input, pre: CanCreateDocumentCommand.Pre) = CanCreateDocumentCommand.EventRaised()

  def cancelIfPossible(input: CancelIfPossibleCommand.Input, pre: CancelIfPossibleCommand.Pre) = CancelIfPossibleCommand.EventRaised(
    Some(FlowCancelRequested(input.flowId, input.flowId, input.reason)).filter(_ => domainRef.flow.isActive(input.flowId)))

  /** Raises nothing of its own: the flow's reset is ResetAll's, which FlowAggregate.rescue runs once this has passed. */
  def rescue(input: RescueCommand.Input, pre: RescueCommand.Pre) = RescueCommand.EventRaised()

  def fireConnectorIfPossible(input: FireConnectorIfPossibleCommand.Input, pre: FireConnectorIfPossibleCommand.Pre) = FireConnectorIfPossibleCommand.EventRaised(
    Some(OutboundConnectorEnabled(input.flowId, input.taskName, input.connectorName))
      .filter(_ => domainRef.flow.connectorExists(input.flowId, input.taskName, input.connectorName)))
}
