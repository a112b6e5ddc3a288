/*
 * Given-when fixture for DoNopTaskCommand: the events passed to given and the input passed to when
 * both end up in a DoNopTaskCommandChecker built on CommandChecker.
 */
package com.quamevex.valeydomain.aggregate.taskinternal

import com.iteration3.smile.test._
import com.iteration3.smile.stream._

class DoNopTaskCommandFixture extends CommandFixture {
  type GivenType = DoNopTaskCommandGiven
  def given(events: Event*) = new DoNopTaskCommandGiven(List(events:_*))
}

class DoNopTaskCommandGiven(givenEvents: List[Event]) extends CommandGiven {
  type ActualCommandTypes = DoNopTaskCommandTypes
  type ActualCommandChecker = DoNopTaskCommandChecker
  /**
   * Each call to when builds a new checker, so one given can be reused with several inputs.
   */
  override def when(input : DoNopTaskCommand.Input) : ActualCommandChecker  = new DoNopTaskCommandChecker(givenEvents, input, generalPrintList.toList)
}

class DoNopTaskCommandChecker(givenEvents: List[Event], input : DoNopTaskCommand.Input, generalPrintList : List[() => Any])
  extends CommandChecker[DoNopTaskCommandTypes](DoNopTaskCommand, givenEvents, input, generalPrintList) {
}
