package com.quamevex.valeydomain.custom

import com.iteration3.smile.ObjectId

/**
 * Sealed, so matches over allocation results are checked for exhaustiveness.
 */
sealed trait AllocationResult {}

case class AllocatedToResult(taskId: ObjectId, allocateTo: String, allocatedBy: Option[String]) extends AllocationResult
case class RUAllocationResult(taskId: ObjectId) extends AllocationResult
