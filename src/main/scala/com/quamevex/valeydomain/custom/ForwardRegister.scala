package com.quamevex.valeydomain.custom

import akka.actor.ActorRef
import com.iteration3.smile.flow.Register

/**
 * Forward register request from somewhere to the task
 */

case class ForwardRegister(register: Register, workerActorRef: ActorRef)
