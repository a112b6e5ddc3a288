// Stand-in for the outside framework's actor base: an Akka actor with a logger that can send
// itself a message later.
package com.iteration3.smile.actor

import akka.actor.{Actor, Cancellable}
import scala.concurrent.duration._

abstract class SmileActor extends Actor {
  lazy val appLogger = akka.event.Logging(context.system, this)

  /** Schedules msg to this actor after the delay; the handle cancels it. */
  def sendToSelf(msg: Any, delayInSeconds: Int): Cancellable =
    context.system.scheduler.scheduleOnce(delayInSeconds.seconds, self, msg)(context.dispatcher)
}
