/*
 * Supplies given-when test fixtures for ExecuteInlineTaskCommand. given records the event history,
 * and when joins that history with an input to make a checker bound to this command for
 * assertions.
 */
package com.quamevex.valeydomain.aggregate.taskinternal

import com.quamevex.valeydomain.aggregate.taskinternal.ExecuteInlineTaskCommand.{Input => ExecuteInlineTaskCommandInput}

import com.iteration3.smile.stream.Event
import com.iteration3.smile.test.{CommandChecker, CommandFixture, CommandGiven}

class ExecuteInlineTaskCommandFixture extends CommandFixture {
	type GivenType = ExecuteInlineTaskCommandGiven

	/**
	 * Turns the varargs into a List that keeps their order; with no arguments the history is
	 * empty.
	 */
	def given(events: Event*): ExecuteInlineTaskCommandGiven = new ExecuteInlineTaskCommandGiven(List(events: _*))
}

class ExecuteInlineTaskCommandGiven (
	givenEvents: List[Event]
) extends CommandGiven {
	type ActualCommandTypes = ExecuteInlineTaskCommandTypes

	type ActualCommandChecker = ExecuteInlineTaskCommandChecker

	override def when(input: ExecuteInlineTaskCommandInput): ExecuteInlineTaskCommandChecker = {
		new ExecuteInlineTaskCommandChecker(givenEvents, input, this.generalPrintList.toList)
	}
}

/**
 * Binds CommandChecker to the ExecuteInlineTaskCommand object and its type set, so the inherited
 * checks run this command.
 */
class ExecuteInlineTaskCommandChecker (
	givenEvents: List[Event],
	input: ExecuteInlineTaskCommandInput,
	generalPrintList: List[() => Any]
) extends CommandChecker[ExecuteInlineTaskCommandTypes] (ExecuteInlineTaskCommand, givenEvents, input, generalPrintList)
