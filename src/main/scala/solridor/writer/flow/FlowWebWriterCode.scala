/*
 * Exposes the flow commands as JSON POST actions: each one reads its command Input with the
 * matching implicit Reads below, grabs the FlowAggregate from Smile and runs one aggregate method,
 * whose Try becomes the response through Writer. The implicit is picked by the type given to flow,
 * so each Input type has one Reads here, and the one for RecreateCommand.Input serves two routes.
 */
package solridor.writer.flow

import com.iteration3.Smile
import com.iteration3.smile.{ObjectId, ObjectIdReads}
import com.quamevex.valeydomain.aggregate.flow._
import play.api.libs.functional.syntax._
import play.api.libs.json._
import scala.concurrent.Future
import scala.util.Try
import solridor.writer.Writer
import solridor.writer.Writer.or

/** The flow writer routes: each command's input from the JSON body, run through the FlowAggregate. */
object FlowWebWriterCode {
  private implicit val idReads: Reads[ObjectId] = ObjectIdReads
  /**
   * Fields are read in the Input's parameter order, and only netName, priority and initDocument
   * have defaults. Example: {"fqFlowName":"acme.Order"} reads as Input("acme.Order", "Default", 1,
   * "{}", None).
   */
  private implicit val createReads: Reads[RequestToCreateCommand.Input] = ((__ \ "fqFlowName").read[String] and or(__ \ "netName", "Default") and
    or(__ \ "priority", 1) and or(__ \ "initDocument", "{}") and (__ \ "teamCode").readNullable[String])(RequestToCreateCommand.Input.apply _)
  /**
   * Not implicit; it is the flowId field reader that each flow-keyed Input below is built from.
   */
  private val flowId = (__ \ "flowId").read[ObjectId]
  private implicit val cancelReads = (flowId and (__ \ "reason").readNullable[String])(RequestToCancelCommand.Input.apply _)
  /**
   * One-field inputs use map, because and joins two or more readers.
   */
  private implicit val recreateReads = flowId.map(RecreateCommand.Input(_))
  private implicit val changePriorityReads = (flowId and (__ \ "priority").read[Int])(ChangePriorityCommand.Input.apply _)
  private implicit val addCommentReads = (flowId and (__ \ "comment").read[String] and (__ \ "userName").read[String])(AddCommentCommand.Input.apply _)
  private implicit val forceCompleteReads = (flowId and (__ \ "whoDidIt").readNullable[String])(ForceCompleteCommand.Input.apply _)
  private implicit val recheckReads = flowId.map(RecheckCommand.Input(_))
  /**
   * Both fields are required here, unlike createReads, where initDocument defaults to {}.
   */
  private implicit val canCreateDocumentReads = ((__ \ "fqFlowName").read[String] and (__ \ "initDocument").read[String])(CanCreateDocumentCommand.Input.apply _)
  private implicit val cancelIfPossibleReads = (flowId and (__ \ "reason").readNullable[String])(CancelIfPossibleCommand.Input.apply _)
  private implicit val rescueReads = flowId.map(RescueCommand.Input(_))
  private implicit val fireConnectorReads = (flowId and (__ \ "taskName").read[String] and (__ \ "connectorName").read[String])(FireConnectorIfPossibleCommand.Input.apply _)

  /**
   * The aggregate is grabbed inside the closure, so once per request; Future.fromTry turns a
   * Failure such as CommandFailed into a failed future, which Writer answers with a 400.
   */
  private def flow[I: Reads](run: (FlowAggregate, I) => Try[Any]) = Writer[I](input => Future.fromTry(run(Smile.grab[FlowAggregate], input)))

  def changePriorityAction() = flow[ChangePriorityCommand.Input](_ changePriority _)
  def addCommentAction() = flow[AddCommentCommand.Input](_ addComment _)
  def createAction() = flow[RequestToCreateCommand.Input](_ requestToCreate _)
  def forceCompleteAction() = flow[ForceCompleteCommand.Input](_ forceComplete _)
  def recheckAction() = flow[RecheckCommand.Input](_ recheck _)
  /**
   * Reads the same input and calls the same recreateNow as recreateAction.
   */
  def realRecreateAction() = flow[RecreateCommand.Input](_ recreateNow _)
  def canCreateDocumentAction() = flow[CanCreateDocumentCommand.Input](_ canCreateDocument _)
  def recreateAction() = flow[RecreateCommand.Input](_ recreateNow _)
  def cancelIfPossibleAction() = flow[CancelIfPossibleCommand.Input](_ cancelIfPossible _)
  def rescueAction() = flow[RescueCommand.Input](_ rescue _)
  def fireConnectorIfPossibleAction() = flow[FireConnectorIfPossibleCommand.Input](_ fireConnectorIfPossible _)
  def cancelAction() = flow[RequestToCancelCommand.Input](_ requestToCancel _)
}
