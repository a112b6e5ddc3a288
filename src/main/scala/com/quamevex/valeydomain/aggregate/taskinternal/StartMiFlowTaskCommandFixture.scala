/*
 * Gives StartMiFlowTaskCommand tests a given/when chain. Prior events go to the given step, `when`
 * adds the input, and the checker runs it all through the generic CommandChecker with the print
 * list.
 */
package com.quamevex.valeydomain.aggregate.taskinternal

import com.iteration3.smile.stream.Event
import com.iteration3.smile.test._

class StartMiFlowTaskCommandFixture extends CommandFixture {
  def given(events: Event*) = new StartMiFlowTaskCommandGiven(List[Event](events:_*))
  type GivenType = StartMiFlowTaskCommandGiven
}

class StartMiFlowTaskCommandGiven(givenEvents: List[Event]) extends CommandGiven {
  /**
   * Creates a fresh checker per call, so one given can serve several inputs.
   */
  override def when(input: StartMiFlowTaskCommand.Input) = new StartMiFlowTaskCommandChecker(givenEvents, input, generalPrintList.toList)
  type ActualCommandTypes = StartMiFlowTaskCommandTypes
  type ActualCommandChecker = StartMiFlowTaskCommandChecker
}

class StartMiFlowTaskCommandChecker(
  givenEvents: List[Event], 
  input: StartMiFlowTaskCommand.Input,
  generalPrintList: List[() => Any]
  ) extends CommandChecker[StartMiFlowTaskCommandTypes](StartMiFlowTaskCommand, givenEvents, input, generalPrintList)
