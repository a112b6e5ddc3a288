package com.quamevex.valeydata.enums

/**
 * A flow's state as rows store it. Ids are the framework's flow-state ids, so a state translates
 * both ways by id.
 */
object FlowState extends Enumeration {
  type FlowState = Value

  val COMPLETED = Value(0)
  val CANCELLED = Value(1)
  val CREATED = Value(2)
  val IN_PROGRESS = Value(3)
  val PENDING_CANCEL = Value(4)
  val REQUESTED = Value(5)

  def withId(id: Int): FlowState = apply(id)
}
