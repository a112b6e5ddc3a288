/*
 * Test fixture for StartMiTaskCommand in given-when style: call given with the prior events first,
 * then when with an input, to get a checker built on CommandChecker.
 */
package com.quamevex.valeydomain.aggregate.taskinternal

import com.iteration3.smile.test._
import com.iteration3.smile.stream._

class StartMiTaskCommandFixture extends CommandFixture {
  type GivenType = StartMiTaskCommandGiven
  def given(events: Event*) = new StartMiTaskCommandGiven(List(events:_*))
}

class StartMiTaskCommandGiven(givenEvents: List[Event]) extends CommandGiven {
  type ActualCommandTypes = StartMiTaskCommandTypes
  type ActualCommandChecker = StartMiTaskCommandChecker
  /**
   * generalPrintList comes from CommandGiven and goes to the checker as a List alongside events
   * and input.
   */
  override def when(input : StartMiTaskCommand.Input) : ActualCommandChecker  = new StartMiTaskCommandChecker(givenEvents, input, generalPrintList.toList)
}

class StartMiTaskCommandChecker(givenEvents: List[Event], input : StartMiTaskCommand.Input, generalPrintList : List[() => Any])
  extends CommandChecker[StartMiTaskCommandTypes](StartMiTaskCommand, givenEvents, input, generalPrintList) {
}
