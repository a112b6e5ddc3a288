/*
 * Registry of this domain's stream projectors, command-queue controllers and sagas, each keyed by
 * name; all three maps are empty.
 */
package com.quamevex.resourceconnectordomain

import com.iteration3.smile.domain.DomainMetaData
import com.iteration3.smile.actor.SmileActorController
import com.iteration3.smile.domain.saga.Saga
import com.iteration3.smile.query.Projector

object ResourceConnectorDomainMetaData extends DomainMetaData {

  val streamProjectorMap
  : Map[String, Projector]
  = Map(

  )

  /**
   * Empty, so no command-queue controllers are registered for this domain.
   */
  val commandQueueMap
  : Map[String, SmileActorController]
  = Map(

  )

  /**
   * communication between two or more aggregate roots
   */
  val sagaMap
  : Map[String, Saga]
  = Map(

  )
}
