/*
 * Keeps retrying allocation for one flow's tasks whose resources were unavailable. Start-up sends
 * a delayed Schedule. Each Schedule pass loads those task summaries, keeps up to the configured
 * size of workable ones, asks AllocationStrategy to allocate each, applies TaskAllocated for each
 * success and then sends the next Schedule. PullCommand inputs go to the mixed-in act.
 */
package com.quamevex.valeydomain.custom

import akka.actor.Cancellable

import com.iteration3.Smile
import com.iteration3.smile._
import com.iteration3.smile.actor._
import com.iteration3.smile.flow._

import com.quamevex.valeystream.stream._

import com.quamevex.valeydomain.handler.valeystream.ValeyStreamHandlers

import com.quamevex.valeydomain.aggregate.task.PullCommand

class FlowSchedulingActor(fqFlowName:String) extends SmileActor with PullCommand.ActorFragment {

  case object Schedule

  /**
   * If no flow matches the name, .get throws while the actor is being built.
   */
  private val flow = Flow.getFlow(fqFlowName).get
  
  def receive: Receive = {
    case Schedule => schedule()
    case cmd: PullCommand.Input => act(cmd)
  }

  private lazy val resourceScheduleInterval: Int = flow.scheduleResourceUnavailableIntervalInSeconds()
  private lazy val resourceScheduleSize: Int = flow.scheduleResourceUnavailableSize()

  import scala.concurrent.duration._
  import context.dispatcher

  private var scheduleCancellable: Cancellable = _

  // Tries to allocate workable tasks whose resources were unavailable, then reschedules itself
  private def schedule(): Unit = {
    // Filtering before take means a size of 5 yields up to 5 workable tasks, not the first 5
    // summaries.
    Smile.grab[FlowStorageSpi]
      .getTaskSummaryListResourceUnavailable(flow.fqName())
      .map(taskSummary => new TaskContext(taskSummary))
      .filter(_.workable)
      .take(resourceScheduleSize)
      .foreach(taskContext => {
        AllocationStrategy.allocate(taskContext.taskId, None, None) match {
          case AllocatedToResult(taskId, allocateTo, allocatedBy) =>
            ValeyStreamHandlers.applyEvent(new TaskAllocated(taskId, allocateTo, allocatedBy))
          case _ => {}
        }
      })

    // At most one Schedule is pending at a time, and keeping its handle lets postStop cancel the
    // latest one.
    scheduleCancellable = sendToSelf(Schedule, resourceScheduleInterval)
  } 

  override def preStart() {
    scheduleCancellable = sendToSelf(Schedule, resourceScheduleInterval)
  }

  override def postStop() {
    scheduleCancellable.cancel()
  }

}
