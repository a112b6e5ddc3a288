package com.quamevex.valeydomain.aggregate.flow

import com.iteration3.smile.test._
import com.quamevex.valeydomain.aggregate.flow.RequestToCancelCommand.{Input => RequestToCancelCommandInput}
import com.iteration3.smile.stream.Event

class RequestToCancelCommandFixture extends CommandFixture {
	/** Command fixture's given type. */
	type GivenType = RequestToCancelCommandGiven

	/**
	 * The "given" clause where the input is [[Event]]s.
	 *
	 * @param events events that will compose the state of this command.
	 * @return the command given.
	 */
	def given(events: Event*): RequestToCancelCommandGiven =
		// Events keep their call order; with no arguments the list is empty.
		new RequestToCancelCommandGiven(List(events: _*))
}

class RequestToCancelCommandGiven (
	givenEvents: List[Event]
) extends CommandGiven {
	/** The matching command type set. */
	type ActualCommandTypes = RequestToCancelCommandTypes

	/** The type of the corresponding {@link CommandChecker}. */
	type ActualCommandChecker = RequestToCancelCommandChecker

	/**
	 * Method that defines the executed flow of a 'given' clause.
	 *
	 * @param input the command input.
	 * @return a command checker to assert this command unit test.
	 */
	override def when(input: RequestToCancelCommandInput): RequestToCancelCommandChecker =
		// The print list is fixed at this call; later additions to this given miss this checker.
		new RequestToCancelCommandChecker(givenEvents, input, this.generalPrintList.toList)
}

/**
 * Binds to this package's RequestToCancelCommand, not the same-named one in the task package.
 */
class RequestToCancelCommandChecker (
	givenEvents: List[Event],
	input: RequestToCancelCommandInput,
	generalPrintList: List[() => Any]
) extends CommandChecker[RequestToCancelCommandTypes] (RequestToCancelCommand, givenEvents, input, generalPrintList)
