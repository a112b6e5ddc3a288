package com.quamevex.valeydomain.commandset

import com.quamevex.valeydomain.aggregate.{taskinternal => agg}

/** CreateTask stands in aggregate.taskinternal; the command-set callers take it under this package. */
package object taskinternal {
  val CreateTaskCommand: agg.CreateTaskCommand.type = agg.CreateTaskCommand
}
