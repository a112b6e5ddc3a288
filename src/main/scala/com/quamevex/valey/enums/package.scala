package com.quamevex.valey

/** The engine's task states and task types under the names the NOP and AUTO actors use. */
package object enums {
  val TaskState: com.iteration3.smile.flow.TaskState.type = com.iteration3.smile.flow.TaskState
  type TaskState = com.iteration3.smile.flow.TaskState.Value
  val TaskType: com.iteration3.smile.flow.TaskType.type = com.iteration3.smile.flow.TaskType
  type TaskType = com.iteration3.smile.flow.TaskType.Value
}
