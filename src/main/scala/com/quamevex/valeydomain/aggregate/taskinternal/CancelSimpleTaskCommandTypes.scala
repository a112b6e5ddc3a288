/*
 * Binds the abstract type members of CommandTypes to the nested types of CancelSimpleTaskCommand
 * and to the package's DomainRef. Command[CancelSimpleTaskCommandTypes] then types members such as
 * prod, createRequire and createVerify against these concrete classes.
 */
package com.quamevex.valeydomain.aggregate.taskinternal

import akka.pattern.pipe
import scala.concurrent.ExecutionContext.Implicits.global

trait CancelSimpleTaskCommandTypes extends com.iteration3.smile.domain.command.CommandTypes {

    type Input = com.quamevex.valeydomain.aggregate.taskinternal.CancelSimpleTaskCommand.Input
    type Output = com.quamevex.valeydomain.aggregate.taskinternal.CancelSimpleTaskCommand.Output
    type EventRaised = com.quamevex.valeydomain.aggregate.taskinternal.CancelSimpleTaskCommand.EventRaised
    /**
     * Uses the same package DomainRef that CancelSimpleTaskCommand aliases, so the two aliases
     * agree.
     */
    type DomainRef = com.quamevex.valeydomain.aggregate.taskinternal.DomainRef
    type Require = com.quamevex.valeydomain.aggregate.taskinternal.CancelSimpleTaskCommand.Require
    type Pre = com.quamevex.valeydomain.aggregate.taskinternal.CancelSimpleTaskCommand.Pre
    type Verify = com.quamevex.valeydomain.aggregate.taskinternal.CancelSimpleTaskCommand.Verify
}
