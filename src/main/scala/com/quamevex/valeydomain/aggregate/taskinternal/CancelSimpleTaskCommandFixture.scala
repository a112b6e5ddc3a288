/*
 * Provides given-when test fixtures for CancelSimpleTaskCommand: given stores the prior events,
 * and when combines them with a command input into a checker for the test's assertions.
 */
package com.quamevex.valeydomain.aggregate.taskinternal

import com.quamevex.valeydomain.aggregate.taskinternal.CancelSimpleTaskCommand.{Input => CancelSimpleTaskCommandInput}

import com.iteration3.smile.stream.Event
import com.iteration3.smile.test.{CommandChecker, CommandFixture, CommandGiven}

class CancelSimpleTaskCommandFixture extends CommandFixture {
	type GivenType = CancelSimpleTaskCommandGiven

	/**
	 * Keeps the passed events in order inside a List; an empty call means the command starts from
	 * no history.
	 */
	def given(events: Event*): CancelSimpleTaskCommandGiven = new CancelSimpleTaskCommandGiven(List(events: _*))
}

class CancelSimpleTaskCommandGiven (
	givenEvents: List[Event]
) extends CommandGiven {
	type ActualCommandTypes = CancelSimpleTaskCommandTypes

	type ActualCommandChecker = CancelSimpleTaskCommandChecker

	override def when(input: CancelSimpleTaskCommandInput): CancelSimpleTaskCommandChecker = {
		// Forwards the events, the input and the inherited print list, as a List, to the checker.
		new CancelSimpleTaskCommandChecker(givenEvents, input, this.generalPrintList.toList)
	}
}

class CancelSimpleTaskCommandChecker (
	givenEvents: List[Event],
	input: CancelSimpleTaskCommandInput,
	generalPrintList: List[() => Any]
) extends CommandChecker[CancelSimpleTaskCommandTypes] (CancelSimpleTaskCommand, givenEvents, input, generalPrintList)
