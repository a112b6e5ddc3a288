/*
 * Builds given-when test fixtures for SaveMiFlowTaskCommand: given captures the prior events, and
 * when pairs them with a command input, returning a checker that runs this command for assertions.
 */
package com.quamevex.valeydomain.aggregate.taskinternal

import com.quamevex.valeydomain.aggregate.taskinternal.SaveMiFlowTaskCommand.{Input => SaveMiFlowTaskCommandInput}

import com.iteration3.smile.stream.Event
import com.iteration3.smile.test.{CommandChecker, CommandFixture, CommandGiven}

class SaveMiFlowTaskCommandFixture extends CommandFixture {
	type GivenType = SaveMiFlowTaskCommandGiven

	/**
	 * The events stay in the order passed; calling with none starts from an empty history.
	 */
	def given(events: Event*): SaveMiFlowTaskCommandGiven = new SaveMiFlowTaskCommandGiven(List(events: _*))
}

class SaveMiFlowTaskCommandGiven (
	givenEvents: List[Event]
) extends CommandGiven {
	type ActualCommandTypes = SaveMiFlowTaskCommandTypes

	type ActualCommandChecker = SaveMiFlowTaskCommandChecker

	override def when(input: SaveMiFlowTaskCommandInput): SaveMiFlowTaskCommandChecker = {
		// Hands the checker the events, the input and the inherited print list converted by
		// toList.
		new SaveMiFlowTaskCommandChecker(givenEvents, input, this.generalPrintList.toList)
	}
}

class SaveMiFlowTaskCommandChecker (
	givenEvents: List[Event],
	input: SaveMiFlowTaskCommandInput,
	generalPrintList: List[() => Any]
) extends CommandChecker[SaveMiFlowTaskCommandTypes] (SaveMiFlowTaskCommand, givenEvents, input, generalPrintList)
