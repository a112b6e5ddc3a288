/*
 * Binds each type member of CommandTypes to the matching class in EndChildTaskCommand, so generic
 * command code can name this command's input, output, event and stage types.
 */
package com.quamevex.valeydomain.aggregate.taskinternal

import com.iteration3.smile.domain.command._

trait EndChildTaskCommandTypes extends CommandTypes {
  type Input = com.quamevex.valeydomain.aggregate.taskinternal.EndChildTaskCommand.Input
  type Output = com.quamevex.valeydomain.aggregate.taskinternal.EndChildTaskCommand.Output
  type EventRaised = com.quamevex.valeydomain.aggregate.taskinternal.EndChildTaskCommand.EventRaised
  /**
   * DomainRef is the package-level type, the same type EndChildTaskCommand aliases.
   */
  type DomainRef = com.quamevex.valeydomain.aggregate.taskinternal.DomainRef
  type Require = com.quamevex.valeydomain.aggregate.taskinternal.EndChildTaskCommand.Require
  type Pre = com.quamevex.valeydomain.aggregate.taskinternal.EndChildTaskCommand.Pre
  type Verify = com.quamevex.valeydomain.aggregate.taskinternal.EndChildTaskCommand.Verify
}
