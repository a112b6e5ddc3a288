/*
 * Sets up the same given, when and check chain for RescueWorkerTaskCommand. Events passed to given
 * become the starting history, and when adds the input. The resulting checker extends
 * CommandChecker, typed by RescueWorkerTaskCommandTypes.
 */
package com.quamevex.valeydomain.commandset.taskinternal

import com.iteration3.smile.stream._
import com.iteration3.smile.test._
import com.quamevex.valeydomain.commandset.taskinternal.RescueWorkerTaskCommand._

class RescueWorkerTaskCommandFixture extends CommandFixture {
  type GivenType = RescueWorkerTaskCommandGiven
  /**
   * Varargs keep their call order, so given(a, b) stores List(a, b), and given() stores an empty
   * list.
   */
  def given(events: Event*): RescueWorkerTaskCommandGiven = new RescueWorkerTaskCommandGiven(List(events: _*))
  def checker(input: Input): RescueWorkerTaskCommandChecker = given().when(input)
}

class RescueWorkerTaskCommandGiven(givenEvents: List[Event]) extends CommandGiven {
  type ActualCommandTypes = RescueWorkerTaskCommandTypes
  type ActualCommandChecker = RescueWorkerTaskCommandChecker

  /**
   * Print hooks come from the CommandGiven base and are passed on as a List.
   */
  override def when(input: Input): RescueWorkerTaskCommandChecker = new RescueWorkerTaskCommandChecker(givenEvents, input, generalPrintList.toList)
}

class RescueWorkerTaskCommandChecker(
  givenEvents:      List[Event],
  input:            Input,
  generalPrintList: List[() => Any]
) extends CommandChecker[RescueWorkerTaskCommandTypes](RescueWorkerTaskCommand, givenEvents, input, generalPrintList)
