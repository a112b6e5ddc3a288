/*
 * Builds test scaffolding for RescueAutoMiFlowTaskCommand in three steps. The fixture collects
 * prior events, the given step pairs them with one input, and the checker passes the command,
 * events, input and print hooks on to CommandChecker.
 */
package com.quamevex.valeydomain.commandset.taskinternal

import com.iteration3.smile.stream._
import com.iteration3.smile.test._
import com.quamevex.valeydomain.commandset.taskinternal.RescueAutoMiFlowTaskCommand._

class RescueAutoMiFlowTaskCommandFixture extends CommandFixture {
  type GivenType = RescueAutoMiFlowTaskCommandGiven
  def given(events: Event*): RescueAutoMiFlowTaskCommandGiven = new RescueAutoMiFlowTaskCommandGiven(List(events: _*))
  /**
   * This is a shortcut with no prior events: given() starts from an empty list, so checker(x) is
   * the same as given().when(x).
   */
  def checker(input: Input): RescueAutoMiFlowTaskCommandChecker = given().when(input)
}

class RescueAutoMiFlowTaskCommandGiven(givenEvents: List[Event]) extends CommandGiven {
  type ActualCommandTypes = RescueAutoMiFlowTaskCommandTypes
  type ActualCommandChecker = RescueAutoMiFlowTaskCommandChecker

  /**
   * The inherited generalPrintList is turned into a List, the form the checker's constructor
   * takes.
   */
  override def when(input: Input): RescueAutoMiFlowTaskCommandChecker = new RescueAutoMiFlowTaskCommandChecker(givenEvents, input, generalPrintList.toList)
}

class RescueAutoMiFlowTaskCommandChecker(
  givenEvents:      List[Event],
  input:            Input,
  generalPrintList: List[() => Any]
) extends CommandChecker[RescueAutoMiFlowTaskCommandTypes](RescueAutoMiFlowTaskCommand, givenEvents, input, generalPrintList)
