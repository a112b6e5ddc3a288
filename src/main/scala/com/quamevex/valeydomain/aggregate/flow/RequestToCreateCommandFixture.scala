package com.quamevex.valeydomain.aggregate.flow

import com.iteration3.smile.test._
import com.quamevex.valeydomain.aggregate.flow.RequestToCreateCommand.{Input => RequestToCreateCommandInput}
import com.iteration3.smile.stream.Event

class RequestToCreateCommandFixture extends CommandFixture {
	/** Command fixture's given type. */
	type GivenType = RequestToCreateCommandGiven

	/**
	 * The "given" clause where the input is [[Event]]s.
	 *
	 * @param events events that will compose the state of this command.
	 * @return the command given.
	 */
	def given(events: Event*): RequestToCreateCommandGiven =
		// Events keep their call order; with no arguments the list is empty.
		new RequestToCreateCommandGiven(List(events: _*))
}

class RequestToCreateCommandGiven (
	givenEvents: List[Event]
) extends CommandGiven {
	/** The matching command type set. */
	type ActualCommandTypes = RequestToCreateCommandTypes

	/** The type of the corresponding {@link CommandChecker}. */
	type ActualCommandChecker = RequestToCreateCommandChecker

	/**
	 * Method that defines the executed flow of a 'given' clause.
	 *
	 * @param input the command input.
	 * @return a command checker to assert this command unit test.
	 */
	override def when(input: RequestToCreateCommandInput): RequestToCreateCommandChecker =
		// Each call builds a fresh checker on the same events, so one given can serve several
		// inputs; the print list is fixed at this call.
		new RequestToCreateCommandChecker(givenEvents, input, this.generalPrintList.toList)
}

/**
 * The command under test is the RequestToCreateCommand object of this package.
 */
class RequestToCreateCommandChecker (
	givenEvents: List[Event],
	input: RequestToCreateCommandInput,
	generalPrintList: List[() => Any]
) extends CommandChecker[RequestToCreateCommandTypes] (RequestToCreateCommand, givenEvents, input, generalPrintList)
