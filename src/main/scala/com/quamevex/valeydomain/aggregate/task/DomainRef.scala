package com.quamevex.valeydomain.aggregate.task

import com.quamevex.valeydomain.domainlogic.TaskDomainLogic

/** The rules the task commands check. */
class DomainRef {
  val task = new TaskDomainLogic
}
