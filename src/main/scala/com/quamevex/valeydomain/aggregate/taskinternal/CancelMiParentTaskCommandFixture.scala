/*
 * Builds given-when test fixtures for CancelMiParentTaskCommand. A test first calls given with
 * earlier events, then when with a command input, and gets back a checker tied to that command for
 * its assertions.
 */
package com.quamevex.valeydomain.aggregate.taskinternal

import com.quamevex.valeydomain.aggregate.taskinternal.CancelMiParentTaskCommand.{Input => CancelMiParentTaskCommandInput}

import com.iteration3.smile.stream.Event
import com.iteration3.smile.test.{CommandChecker, CommandFixture, CommandGiven}

class CancelMiParentTaskCommandFixture extends CommandFixture {
	type GivenType = CancelMiParentTaskCommandGiven

	/**
	 * Collects the events into a List that keeps their order; with no arguments the list is empty.
	 */
	def given(events: Event*): CancelMiParentTaskCommandGiven = new CancelMiParentTaskCommandGiven(List(events: _*))
}

class CancelMiParentTaskCommandGiven (
	givenEvents: List[Event]
) extends CommandGiven {
	type ActualCommandTypes = CancelMiParentTaskCommandTypes

	type ActualCommandChecker = CancelMiParentTaskCommandChecker

	override def when(input: CancelMiParentTaskCommandInput): CancelMiParentTaskCommandChecker = {
		new CancelMiParentTaskCommandChecker(givenEvents, input, this.generalPrintList.toList)
	}
}

/**
 * Fixes the checker to the CancelMiParentTaskCommand object and its type set, so the inherited
 * assertions run that command on the given events.
 */
class CancelMiParentTaskCommandChecker (
	givenEvents: List[Event],
	input: CancelMiParentTaskCommandInput,
	generalPrintList: List[() => Any]
) extends CommandChecker[CancelMiParentTaskCommandTypes] (CancelMiParentTaskCommand, givenEvents, input, generalPrintList)
