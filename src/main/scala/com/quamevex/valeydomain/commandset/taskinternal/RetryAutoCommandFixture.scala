/*
 * Provides fixture, given and checker classes for RetryAutoCommand. A test names prior events,
 * supplies an input, and receives a CommandChecker bound to RetryAutoCommand and its types.
 */
package com.quamevex.valeydomain.commandset.taskinternal

import com.iteration3.smile.stream._
import com.iteration3.smile.test._
import com.quamevex.valeydomain.commandset.taskinternal.RetryAutoCommand._

class RetryAutoCommandFixture extends CommandFixture {
  type GivenType = RetryAutoCommandGiven
  /**
   * The event order given here is kept in the list handed to when.
   */
  def given(events: Event*): RetryAutoCommandGiven = new RetryAutoCommandGiven(List(events: _*))
  def checker(input: Input): RetryAutoCommandChecker = given().when(input)
}

class RetryAutoCommandGiven(givenEvents: List[Event]) extends CommandGiven {
  type ActualCommandTypes = RetryAutoCommandTypes
  type ActualCommandChecker = RetryAutoCommandChecker

  override def when(input: Input): RetryAutoCommandChecker = new RetryAutoCommandChecker(givenEvents, input, generalPrintList.toList)
}

class RetryAutoCommandChecker(
  givenEvents:      List[Event],
  input:            Input,
  generalPrintList: List[() => Any]
) extends CommandChecker[RetryAutoCommandTypes](RetryAutoCommand, givenEvents, input, generalPrintList)
