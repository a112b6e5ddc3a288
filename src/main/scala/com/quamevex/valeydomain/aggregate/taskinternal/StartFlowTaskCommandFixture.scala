/*
 * Wraps StartFlowTaskCommand in a given-when test chain: given records the prior events, when
 * supplies the command input, and the checker forwards both to CommandChecker.
 */
package com.quamevex.valeydomain.aggregate.taskinternal

import com.iteration3.smile.test._
import com.iteration3.smile.stream._

class StartFlowTaskCommandFixture extends CommandFixture {
  type GivenType = StartFlowTaskCommandGiven
  def given(events: Event*) = new StartFlowTaskCommandGiven(List(events:_*))
}

class StartFlowTaskCommandGiven(givenEvents: List[Event]) extends CommandGiven {
  type ActualCommandTypes = StartFlowTaskCommandTypes
  type ActualCommandChecker = StartFlowTaskCommandChecker
  override def when(input : StartFlowTaskCommand.Input) : ActualCommandChecker  = new StartFlowTaskCommandChecker(givenEvents, input, generalPrintList.toList)
}

/**
 * Only the command object and its type set differ here; events, input and print list are passed on
 * unchanged.
 */
class StartFlowTaskCommandChecker(givenEvents: List[Event], input : StartFlowTaskCommand.Input, generalPrintList : List[() => Any])
  extends CommandChecker[StartFlowTaskCommandTypes](StartFlowTaskCommand, givenEvents, input, generalPrintList) {
}
