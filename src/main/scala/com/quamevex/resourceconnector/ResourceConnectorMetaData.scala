/*
 * Domain metadata for the module, declaring no stream projectors and no command queues, as both
 * maps are empty.
 */
package com.quamevex.resourceconnector

import com.iteration3.smile.actor.SmileActorController
import com.iteration3.smile.domain.DomainMetaData
import com.iteration3.smile.query.Projector

object ResourceConnectorMetaData extends DomainMetaData {
  val streamProjectorMap: Map[String, Projector] = Map(
  )

  val commandQueueMap: Map[String, SmileActorController] = Map(
  )
}
