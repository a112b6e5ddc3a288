package com.quamevex.valeydomain.aggregate

/** StartParentMiTask is StartMiTask under the name its fixture and its caller use. */
package object taskinternal {
  val StartParentMiTaskCommand: StartMiTaskCommand.type = StartMiTaskCommand
  type StartParentMiTaskCommandTypes = StartMiTaskCommandTypes
}
