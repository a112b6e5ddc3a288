/*
 * Lets a test state prior events for StartFlowCommand with given and then its input with when, so
 * given must be called first to obtain the object that offers when.
 */
package com.quamevex.valeydomain.aggregate.flowinternal

import com.iteration3.smile.test._
import com.iteration3.smile.stream._

class StartFlowCommandFixture extends CommandFixture {
  type GivenType = StartFlowCommandGiven
  /**
   * Events arrive as varargs and are kept in passed order as a List.
   */
  def given(events: Event*) = new StartFlowCommandGiven(List(events:_*))
}

class StartFlowCommandGiven(givenEvents: List[Event]) extends CommandGiven {
  type ActualCommandTypes = StartFlowCommandTypes
  type ActualCommandChecker = StartFlowCommandChecker
  override def when(input : StartFlowCommand.Input) : ActualCommandChecker  = new StartFlowCommandChecker(givenEvents, input, generalPrintList.toList)
}

class StartFlowCommandChecker(givenEvents: List[Event], input : StartFlowCommand.Input, generalPrintList : List[() => Any])
  extends CommandChecker[StartFlowCommandTypes](StartFlowCommand, givenEvents, input, generalPrintList) {
}
