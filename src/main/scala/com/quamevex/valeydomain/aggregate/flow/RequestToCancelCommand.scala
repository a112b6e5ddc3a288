/*
 * Defines the cancel request command for a flow. Require checks that the flow id exists and, for
 * an existing flow, that it is active, and passes both results to ConstraintsChecker. prod then
 * hands the input to FlowAggregateCode, which builds the EventRaised wrapping a
 * FlowCancelRequested event, and returns an empty Output with it. Input and Output serialize to
 * JSON through the Writes in their companion objects. ActorFragment lets an actor run the command
 * through FlowAggregate and reply to the sender.
 */
package com.quamevex.valeydomain.aggregate.flow

import play.api.libs.json.{JsObject, Json, Writes}

import com.iteration3.Smile
import com.iteration3.smile.domain.command.{Command, CommandPre, CommandRequire, CommandVerify, CommandEventRaised, CommandInput, CommandOutput, CommandTypes}
import com.iteration3.smile.stream.Tagging
import com.iteration3.smile.common.ConstraintsChecker

import com.quamevex.valeystream.stream.FlowCancelRequested

object RequestToCancelCommand extends Command[RequestToCancelCommandTypes] {

	val fqName = "ValeyDomain::Flow.requestToCancel"

	
/**
 * Being lazy, the named handler lookup runs once, on first access.
 */
override lazy val streamHandler = Some(Smile.instanceOfWithNamedAnnotated[com.iteration3.smile.domain.command.DomainStreamHandler]("com.quamevex.valeystream.stream.ValeyStreamEvent"))
		

	override type DomainRef = com.quamevex.valeydomain.aggregate.flow.DomainRef

	def createVerify(input: Input, domainRef: DomainRef, pre: Pre, output: Output, eventRaised: EventRaised) : Verify = new Verify(input, domainRef, pre, output, eventRaised)
	def createPre(require: Require): Pre = new Pre(require)
	def createRequire(input: Input, domainRef: DomainRef): Require = new Require(input, domainRef)
	// Each call fetches a DomainRef from Smile.grab instead of caching one here.
	def createDomainRef: DomainRef = Smile.grab[com.quamevex.valeydomain.aggregate.flow.DomainRef]

	// Returns f unchanged, so a lambda gets its parameter types from this signature.
	def withPre(f: (Input, Pre) => EventRaised): (Input, Pre) => EventRaised = f

	// Adapts a handler that ignores the precondition
	def apply(f: Input => EventRaised): (Input, Pre) => EventRaised = (input: Input, pre: Pre) => f(input)

	// A new FlowAggregateCode is built on each call, and the Output is always empty.
	def prod(input: Input, pre: Pre, domainRef: DomainRef) : (EventRaised, Output) = {
		
		(new com.quamevex.valeydomain.aggregate.flow.FlowAggregateCode(domainRef).requestToCancel(input, pre) ,
		Output()
		)
	
	}

	case class Require(
		input: Input,
		domainRef: DomainRef
		) extends CommandRequire {

		override def forceCompute(): Unit = {}

		override def go(): Map[String, String] = {
			
				val flowIdExists = domainRef.flow.flowIdExists(input.flowId)
				val flowIdExistsConstraintMessage: String = s"failed:flowIdExists"
				// An unknown id counts as active, so only flowIdExists is false for it, not both
				// constraints.
				val flowActive = if (flowIdExists) domainRef.flow.isActive(input.flowId) else true
				val flowActiveConstraintMessage: String = s"failed:flowActive"
				
				def constraints = Map(
					"flowIdExists" -> flowIdExists,
					"flowActive" -> flowActive
				)

			
				def messages = Map(
					"flowIdExists" -> flowIdExistsConstraintMessage,
					"flowActive" -> flowActiveConstraintMessage
				)

				ConstraintsChecker.checkConstraints(constraints, messages)
		}
	}

	class Pre(require: Require) extends CommandPre {

	}

	class Verify(
		input: Input,
		domainRef: DomainRef,
		pre: Pre,
		output: Output,
		eventRaised: EventRaised) extends CommandVerify {

		def go(): Map[String, String] = {
			
				
				def constraints = Map(
					
				)

			
				def messages = Map(
					
				)

				ConstraintsChecker.checkConstraints(constraints, messages)
		}
	}

	
	case class Input(
		flowId: com.iteration3.smile.ObjectId, 
		reason: Option[String] = None) extends CommandInput {

		override def toJson = {
			// The cast holds because jsonWrites always builds its value with Json.obj.
			Json.toJson(this)(Input.jsonWrites).asInstanceOf[JsObject]
		}

		/**
		 * Fields are null-checked because a case class can still be given nulls. An absent reason
		 * prints as "reason=None".
		 */
		override def toString(): String = "RequestToCancelCommand.Input(" +
			(if (flowId == null) "flowId=null" else "flowId=" + flowId.toString) + "," +
			(if (reason == null) "reason=null" else "reason=" + reason.toString) + ")"
	}

	case class Output(
		) extends CommandOutput {

		override def toJson = {
			Json.toJson(this)(Output.jsonWrites).asInstanceOf[JsObject]
		}

		override def toString(): String = "Output()"
	}

	object Input {
		import com.iteration3.smile.ObjectIdWrites

		implicit val jsonWrites = new Writes[Input] {

		  def writes(me: Input): JsObject = Json.obj(
			"flowId" -> me.flowId,
			"reason" -> me.reason
		  )
		}
	}

	object Output {
		
		implicit val jsonWrites = new Writes[Output] {
		  def writes(me: Output): JsObject = Json.obj(
			)
		}
	}

	
	// tagging sits in a second parameter list and defaults to a new Tagging. eventList always
	// holds exactly the one event.
	class EventRaised(val flowCancelRequested: FlowCancelRequested)(val tagging: Tagging = new Tagging) extends CommandEventRaised {

		val eventList = List(
			flowCancelRequested
			) 

		/**
		 * The tagging is not taken from this instance. A fresh Tagging is used unless one is
		 * passed or is implicitly in scope.
		 */
		def copy(flowCancelRequested: FlowCancelRequested = this.flowCancelRequested)(implicit tag: Tagging = new Tagging) = {
			new EventRaised(flowCancelRequested)(tag)
		}
	}

	object EventRaised {
		def apply(
			flowCancelRequested: FlowCancelRequested)(implicit tag: Tagging = new Tagging) = {
			new EventRaised(
				flowCancelRequested 
				)(tag)
		}
	}


	trait ActorFragment { self: akka.actor.Actor =>

		import akka.actor.Status.Failure
		import scala.util.{Success, Failure => ScalaFailure}

		/**
		 * requestToCancel yields a Try. A failure is wrapped in akka Status.Failure, so an ask on
		 * this actor fails instead of completing with the exception. sender is only meaningful
		 * while a message is being handled.
		 */
		def act(input: Input): Unit = {

				Smile.grab[FlowAggregate].requestToCancel(input) match {
									case Success(output) => sender ! output
									case ScalaFailure(e)         => sender ! Failure(e)
								}
		}
	}

}

/**
 * Binds each abstract type member of CommandTypes to the matching class nested in
 * RequestToCancelCommand.
 */
trait RequestToCancelCommandTypes extends CommandTypes {

	type Input = RequestToCancelCommand.Input
	type Output = RequestToCancelCommand.Output
	type EventRaised = RequestToCancelCommand.EventRaised
	type DomainRef = com.quamevex.valeydomain.aggregate.flow.DomainRef
	type Require = RequestToCancelCommand.Require
	type Pre = RequestToCancelCommand.Pre
	type Verify = RequestToCancelCommand.Verify

}
