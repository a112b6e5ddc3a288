/*
 * Connects RetryWorkerCommand to the shared command test base. Events from given and the input
 * from when both flow into a RetryWorkerCommandChecker.
 */
package com.quamevex.valeydomain.commandset.taskinternal

import com.iteration3.smile.stream._
import com.iteration3.smile.test._
import com.quamevex.valeydomain.commandset.taskinternal.RetryWorkerCommand._

class RetryWorkerCommandFixture extends CommandFixture {
  type GivenType = RetryWorkerCommandGiven
  def given(events: Event*): RetryWorkerCommandGiven = new RetryWorkerCommandGiven(List(events: _*))
  def checker(input: Input): RetryWorkerCommandChecker = given().when(input)
}

class RetryWorkerCommandGiven(givenEvents: List[Event]) extends CommandGiven {
  /**
   * These type members bind the abstract types of CommandGiven to this command's types and
   * checker.
   */
  type ActualCommandTypes = RetryWorkerCommandTypes
  type ActualCommandChecker = RetryWorkerCommandChecker

  override def when(input: Input): RetryWorkerCommandChecker = new RetryWorkerCommandChecker(givenEvents, input, generalPrintList.toList)
}

/**
 * RetryWorkerCommandTypes fills the generic parameter, and the imported RetryWorkerCommand is
 * passed as the command under test.
 */
class RetryWorkerCommandChecker(
  givenEvents:      List[Event],
  input:            Input,
  generalPrintList: List[() => Any]
) extends CommandChecker[RetryWorkerCommandTypes](RetryWorkerCommand, givenEvents, input, generalPrintList)
