// Stand-in for the outside framework's domain metadata: what a domain module registers.
package com.iteration3.smile.domain

import com.iteration3.smile.actor.SmileActorController
import com.iteration3.smile.query.Projector

trait DomainMetaData {
  def streamProjectorMap: Map[String, Projector]
  def commandQueueMap: Map[String, SmileActorController]
}
