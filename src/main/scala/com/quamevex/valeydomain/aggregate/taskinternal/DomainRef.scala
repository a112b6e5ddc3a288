package com.quamevex.valeydomain.aggregate.taskinternal

import com.quamevex.valeydomain.domainlogic.TaskDomainLogic

/** The rules the task's own commands check. */
class DomainRef {
  val task = new TaskDomainLogic
}
