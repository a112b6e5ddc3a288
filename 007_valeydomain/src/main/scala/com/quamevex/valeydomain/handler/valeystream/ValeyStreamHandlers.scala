package com.quamevex.valeydomain.handler.valeystream

import com.iteration3.smile.{DateTime, ObjectId}
import com.iteration3.smile.domain.command.DomainStreamHandler
import com.iteration3.smile.stream.Event
import com.mongodb.BasicDBObject
import com.quamevex.valeydata.enums.FlowState
import com.quamevex.valeymongo.flowentry.{FlowEntryQuery, FlowEntryRow, FlowEntryUpdate, FlowEntryWriter}
import com.quamevex.valeystream.ValeyStreamWriter
import com.quamevex.valeystream.stream._

/** The handler of the Valey stream's events: projects each event onto the rows. */
object ValeyStreamHandlers extends DomainStreamHandler {

  /** Records an event raised outside a command, then applies it as a command's event is applied. */
  def applyEvent(event: ValeyStreamEvent): Unit = {
    ValeyStreamWriter.write(event)
    handle(event)
  }

  def handle(event: Event): Unit = event match {
    case e: FlowCreated =>
      FlowEntryWriter().save(FlowEntryRow(e.flowId, e.fqFlowName, e.netName, e.priority, FlowState.CREATED,
        BasicDBObject.parse(e.initDocument), e.teamCode.orNull, e.parentTaskId.orNull, DateTime.now()))
    case e: FlowStarted => flowState(e.flowId, FlowState.IN_PROGRESS)
    case e: FlowCancelRequested => flowState(e.flowId, FlowState.PENDING_CANCEL)
    case e: ChildFlowEnded =>
      val cancelled = FlowEntryQuery.findById(e.flowId).exists(_.state == FlowState.PENDING_CANCEL)
      flowState(e.flowId, if (cancelled) FlowState.CANCELLED else FlowState.COMPLETED)
    case _ =>
  }

  private def flowState(flowId: ObjectId, state: FlowState.Value): Unit =
    FlowEntryWriter().upsertOne(FlowEntryQuery.withId(flowId), FlowEntryUpdate().state.set(state))
}
