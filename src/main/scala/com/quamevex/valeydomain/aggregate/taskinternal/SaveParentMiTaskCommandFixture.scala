/*
 * Sets up a given/when test for SaveParentMiTaskCommand. The fixture takes prior events, the given
 * step takes the command input, and the checker passes events, input and print list to the shared
 * CommandChecker.
 */
package com.quamevex.valeydomain.aggregate.taskinternal

import com.iteration3.smile.stream.Event
import com.iteration3.smile.test._

class SaveParentMiTaskCommandFixture extends CommandFixture {
  /**
   * Keeps the varargs events in call order as a List for the given step.
   */
  def given(events: Event*) = new SaveParentMiTaskCommandGiven(List[Event](events:_*))
  type GivenType = SaveParentMiTaskCommandGiven
}

class SaveParentMiTaskCommandGiven(givenEvents: List[Event]) extends CommandGiven {
  override def when(input: SaveParentMiTaskCommand.Input) = new SaveParentMiTaskCommandChecker(givenEvents, input, generalPrintList.toList)
  type ActualCommandTypes = SaveParentMiTaskCommandTypes
  type ActualCommandChecker = SaveParentMiTaskCommandChecker
}

class SaveParentMiTaskCommandChecker(
  givenEvents: List[Event], 
  input: SaveParentMiTaskCommand.Input,
  generalPrintList: List[() => Any]
  ) extends CommandChecker[SaveParentMiTaskCommandTypes](SaveParentMiTaskCommand, givenEvents, input, generalPrintList)
