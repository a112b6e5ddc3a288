/*
 * Given-when test fixture for EndChildTaskCommand, whose three classes hand data forward: events
 * from given, input from when, then both plus the print list go to CommandChecker.
 */
package com.quamevex.valeydomain.aggregate.taskinternal

import com.iteration3.smile.test._
import com.iteration3.smile.stream._

class EndChildTaskCommandFixture extends CommandFixture {
  type GivenType = EndChildTaskCommandGiven
  def given(events: Event*) = new EndChildTaskCommandGiven(List(events:_*))
}

class EndChildTaskCommandGiven(givenEvents: List[Event]) extends CommandGiven {
  /**
   * Fixing these types lets when accept only EndChildTaskCommand.Input and return this file's
   * checker.
   */
  type ActualCommandTypes = EndChildTaskCommandTypes
  type ActualCommandChecker = EndChildTaskCommandChecker
  override def when(input : EndChildTaskCommand.Input) : ActualCommandChecker  = new EndChildTaskCommandChecker(givenEvents, input, generalPrintList.toList)
}

class EndChildTaskCommandChecker(givenEvents: List[Event], input : EndChildTaskCommand.Input, generalPrintList : List[() => Any])
  extends CommandChecker[EndChildTaskCommandTypes](EndChildTaskCommand, givenEvents, input, generalPrintList) {
}
