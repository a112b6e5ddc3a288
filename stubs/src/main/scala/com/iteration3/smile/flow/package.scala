// Stand-in for the outside framework's smile.flow package object: the enumerations' types under
// their own names.
package com.iteration3.smile

package object flow {
  type TaskType = TaskType.Value
  type TaskState = TaskState.Value
  type FlowState = FlowState.Value
}
