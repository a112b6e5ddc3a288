package com.quamevex.valeydomain.custom

import akka.actor.ActorRef

/** A registered worker of a flow's task, and whether it waits for work. */
case class WorkerRegister(userId: String, fqFlowName: String, taskName: String, actorRef: ActorRef, freeToWork: Boolean) {
  def recordFree(): WorkerRegister = copy(freeToWork = true)
  def recordBusy(): WorkerRegister = copy(freeToWork = false)
}
