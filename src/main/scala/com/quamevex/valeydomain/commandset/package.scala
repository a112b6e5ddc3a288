package com.quamevex.valeydomain

import akka.actor.{Actor, Status}
import scala.util.{Failure, Success, Try}

package object commandset {
  /**
   * Runs a queued command on the actor's thread; only when an ack is wanted does the sender get
   * the output, or Status.Failure so that an asking caller's future fails.
   */
  def answer(actor: Actor, ack: Boolean)(command: => Any): Unit = {
    val result = Try(command)
    if (ack) actor.sender().tell(result match {
      case Success(output) => output
      case Failure(e) => Status.Failure(e)
    }, actor.self)
  }
}
