/*
 * Test fixture chain for EndChildFlowCommand: given keeps the starting events, when attaches an
 * input, and the checker carries both into CommandChecker.
 */
package com.quamevex.valeydomain.aggregate.flowinternal

import com.iteration3.smile.test._
import com.iteration3.smile.stream._

class EndChildFlowCommandFixture extends CommandFixture {
  type GivenType = EndChildFlowCommandGiven
  def given(events: Event*) = new EndChildFlowCommandGiven(List(events:_*))
}

class EndChildFlowCommandGiven(givenEvents: List[Event]) extends CommandGiven {
  type ActualCommandTypes = EndChildFlowCommandTypes
  type ActualCommandChecker = EndChildFlowCommandChecker
  override def when(input : EndChildFlowCommand.Input) : ActualCommandChecker  = new EndChildFlowCommandChecker(givenEvents, input, generalPrintList.toList)
}

/**
 * The checker adds no members; it only fixes the command object EndChildFlowCommand and its types
 * for the base class.
 */
class EndChildFlowCommandChecker(givenEvents: List[Event], input : EndChildFlowCommand.Input, generalPrintList : List[() => Any])
  extends CommandChecker[EndChildFlowCommandTypes](EndChildFlowCommand, givenEvents, input, generalPrintList) {
}
