/*
 * Builds a given-when-then test chain for CreateFlowCommand: given collects the prior events, when
 * pairs them with an input, and the resulting checker passes both to CommandChecker.
 */
package com.quamevex.valeydomain.aggregate.flowinternal

import com.iteration3.smile.test._
import com.iteration3.smile.stream._

class CreateFlowCommandFixture extends CommandFixture {
  type GivenType = CreateFlowCommandGiven
  /**
   * Turns the varargs into a List that keeps the events in the order they were given.
   */
  def given(events: Event*) = new CreateFlowCommandGiven(List(events:_*))
}

class CreateFlowCommandGiven(givenEvents: List[Event]) extends CommandGiven {
  /**
   * Fixes the command types that when and the checker both work with.
   */
  type ActualCommandTypes = CreateFlowCommandTypes
  type ActualCommandChecker = CreateFlowCommandChecker
  /**
   * Each call makes a new checker from the same given events, this input and generalPrintList as a
   * List.
   */
  override def when(input : CreateFlowCommand.Input) : ActualCommandChecker  = new CreateFlowCommandChecker(givenEvents, input, generalPrintList.toList)
}

class CreateFlowCommandChecker(givenEvents: List[Event], input : CreateFlowCommand.Input, generalPrintList : List[() => Any])
  extends CommandChecker[CreateFlowCommandTypes](CreateFlowCommand, givenEvents, input, generalPrintList) {
}
