/*
 * Supplies given-when test fixtures for CancelMiFlowTaskCommand: given records a starting event
 * history, and when pairs that history with a command input to produce a checker for assertions.
 */
package com.quamevex.valeydomain.aggregate.taskinternal

import com.quamevex.valeydomain.aggregate.taskinternal.CancelMiFlowTaskCommand.{Input => CancelMiFlowTaskCommandInput}

import com.iteration3.smile.stream.Event
import com.iteration3.smile.test.{CommandChecker, CommandFixture, CommandGiven}

class CancelMiFlowTaskCommandFixture extends CommandFixture {
	type GivenType = CancelMiFlowTaskCommandGiven

	/**
	 * The varargs are copied into a List in the given order, so an empty call starts the command
	 * from no events.
	 */
	def given(events: Event*): CancelMiFlowTaskCommandGiven = new CancelMiFlowTaskCommandGiven(List(events: _*))
}

class CancelMiFlowTaskCommandGiven (
	givenEvents: List[Event]
) extends CommandGiven {
	type ActualCommandTypes = CancelMiFlowTaskCommandTypes

	type ActualCommandChecker = CancelMiFlowTaskCommandChecker

	override def when(input: CancelMiFlowTaskCommandInput): CancelMiFlowTaskCommandChecker = {
		// Gives the checker the events, the input and the inherited print list converted with
		// toList.
		new CancelMiFlowTaskCommandChecker(givenEvents, input, this.generalPrintList.toList)
	}
}

class CancelMiFlowTaskCommandChecker (
	givenEvents: List[Event],
	input: CancelMiFlowTaskCommandInput,
	generalPrintList: List[() => Any]
) extends CommandChecker[CancelMiFlowTaskCommandTypes] (CancelMiFlowTaskCommand, givenEvents, input, generalPrintList)
