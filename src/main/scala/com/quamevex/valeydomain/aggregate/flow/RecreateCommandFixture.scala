/*
 * Builds a given-when test chain for RecreateCommand: given stores prior events, when adds the
 * command input, and the checker passes both to CommandChecker.
 */
package com.quamevex.valeydomain.aggregate.flow

import com.iteration3.smile.test._
import com.iteration3.smile.stream._

class RecreateCommandFixture extends CommandFixture {
  type GivenType = RecreateCommandGiven
  def given(events: Event*) = new RecreateCommandGiven(List(events:_*))
}

class RecreateCommandGiven(givenEvents: List[Event]) extends CommandGiven {
  type ActualCommandTypes = RecreateCommandTypes
  type ActualCommandChecker = RecreateCommandChecker
  /**
   * These type members bind when to RecreateCommand.Input and its return to this file's checker.
   */
  override def when(input : RecreateCommand.Input) : ActualCommandChecker  = new RecreateCommandChecker(givenEvents, input, generalPrintList.toList)
}

class RecreateCommandChecker(givenEvents: List[Event], input : RecreateCommand.Input, generalPrintList : List[() => Any])
  extends CommandChecker[RecreateCommandTypes](RecreateCommand, givenEvents, input, generalPrintList) {
}
