/*
 * Wires StartParentMiTaskCommand into the given/when test flow. The fixture stores prior events,
 * `when` pairs them with an input, and the checker hands both and the print list to
 * CommandChecker.
 */
package com.quamevex.valeydomain.aggregate.taskinternal

import com.iteration3.smile.stream.Event
import com.iteration3.smile.test._

class StartParentMiTaskCommandFixture extends CommandFixture {
  def given(events: Event*) = new StartParentMiTaskCommandGiven(List[Event](events:_*))
  type GivenType = StartParentMiTaskCommandGiven
}

class StartParentMiTaskCommandGiven(givenEvents: List[Event]) extends CommandGiven {
  /**
   * The type members below tie this given step to this command's types and checker.
   */
  override def when(input: StartParentMiTaskCommand.Input) = new StartParentMiTaskCommandChecker(givenEvents, input, generalPrintList.toList)
  type ActualCommandTypes = StartParentMiTaskCommandTypes
  type ActualCommandChecker = StartParentMiTaskCommandChecker
}

class StartParentMiTaskCommandChecker(
  givenEvents: List[Event], 
  input: StartParentMiTaskCommand.Input,
  generalPrintList: List[() => Any]
  ) extends CommandChecker[StartParentMiTaskCommandTypes](StartParentMiTaskCommand, givenEvents, input, generalPrintList)
