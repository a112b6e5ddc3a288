package com.quamevex.valeydata.enums

/**
 * A task's state as rows store it. Ids are the framework's task-state ids, so a state translates
 * both ways by id.
 */
object TaskState extends Enumeration {
  type TaskState = Value

  val ALLOCATED = Value(0)
  val STARTED = Value(1)
  val EXCEPTION_Q = Value(2)
  val COMPLETED = Value(3)
  val FORCE_COMPLETED = Value(4)
  val CANCELLED = Value(5)
  val CREATED = Value(6)
  val RESOURCE_UNAVAILABLE = Value(7)
  val PENDING_CANCEL = Value(8)
  val REQUESTED = Value(9)

  def withId(id: Int): TaskState = apply(id)
}
