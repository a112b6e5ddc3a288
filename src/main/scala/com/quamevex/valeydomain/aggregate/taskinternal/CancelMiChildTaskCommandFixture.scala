/*
 * Provides given-when test fixtures for CancelMiChildTaskCommand. A test calls given with the
 * prior events, then when with a command input, and receives a checker that runs that command
 * against those events.
 */
package com.quamevex.valeydomain.aggregate.taskinternal

import com.quamevex.valeydomain.aggregate.taskinternal.CancelMiChildTaskCommand.{Input => CancelMiChildTaskCommandInput}

import com.iteration3.smile.stream.Event
import com.iteration3.smile.test.{CommandChecker, CommandFixture, CommandGiven}

class CancelMiChildTaskCommandFixture extends CommandFixture {
	type GivenType = CancelMiChildTaskCommandGiven

	/**
	 * Keeps the events in the order they are passed; calling it with no arguments gives an empty
	 * history.
	 */
	def given(events: Event*): CancelMiChildTaskCommandGiven = new CancelMiChildTaskCommandGiven(List(events: _*))
}

class CancelMiChildTaskCommandGiven (
	givenEvents: List[Event]
) extends CommandGiven {
	type ActualCommandTypes = CancelMiChildTaskCommandTypes

	type ActualCommandChecker = CancelMiChildTaskCommandChecker

	override def when(input: CancelMiChildTaskCommandInput): CancelMiChildTaskCommandChecker = {
		// Passes the stored events, the input and the print list inherited from CommandGiven,
		// turned into a List, on to the checker.
		new CancelMiChildTaskCommandChecker(givenEvents, input, this.generalPrintList.toList)
	}
}

class CancelMiChildTaskCommandChecker (
	givenEvents: List[Event],
	input: CancelMiChildTaskCommandInput,
	generalPrintList: List[() => Any]
) extends CommandChecker[CancelMiChildTaskCommandTypes] (CancelMiChildTaskCommand, givenEvents, input, generalPrintList)
