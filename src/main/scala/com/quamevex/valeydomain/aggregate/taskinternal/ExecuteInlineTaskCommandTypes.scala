/*
 * Binds the generic CommandTypes names to the nested classes of ExecuteInlineTaskCommand and to
 * the package DomainRef, so Command[ExecuteInlineTaskCommandTypes] resolves them.
 */
package com.quamevex.valeydomain.aggregate.taskinternal

import com.iteration3.smile.domain.command._
trait ExecuteInlineTaskCommandTypes extends CommandTypes {
  type Input = ExecuteInlineTaskCommand.Input
  type Output = ExecuteInlineTaskCommand.Output
  type EventRaised = ExecuteInlineTaskCommand.EventRaised
  type DomainRef = com.quamevex.valeydomain.aggregate.taskinternal.DomainRef
  type Require = ExecuteInlineTaskCommand.Require
  type Pre = ExecuteInlineTaskCommand.Pre
  type Verify = ExecuteInlineTaskCommand.Verify
}
