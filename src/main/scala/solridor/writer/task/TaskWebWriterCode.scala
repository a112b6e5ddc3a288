/*
 * Exposes the task commands as JSON POST actions that first hand each command to a running engine
 * actor and fall back to the TaskAggregate. For most routes, task looks up the task's entry to
 * decide whether it is AUTO, takes the actor from ValeyEngine.owner, and sends either the plain
 * Input or, for AUTO tasks on routes that supply one, a QMessage carrying the command set with ack
 * = true. send asks that actor under a 10-second timeout, and no owner, a NotTaken reply or a
 * timeout from a terminated actor runs the aggregate directly. Pull is asked of the flow's
 * scheduler instead, and completeIfPossible always goes straight to the aggregate.
 */
package solridor.writer.task

import akka.actor.ActorRef
import akka.pattern.{AskTimeoutException, ask}
import akka.util.Timeout
import com.iteration3.Smile
import com.iteration3.smile.{ObjectId, ObjectIdReads}
import com.quamevex.valeydomain.aggregate.task._
import com.quamevex.valeydomain.commandset.task.TaskCommandSet
import com.quamevex.valeydomain.engine.ValeyEngine
import com.quamevex.valeymongo.taskentry.TaskEntryQuery
import com.iteration3.smile.flow.TaskType
import play.api.libs.concurrent.Execution.Implicits.defaultContext
import play.api.libs.functional.syntax._
import play.api.libs.json._
import scala.concurrent.Future
import scala.concurrent.duration._
import scala.util.Try
import solridor.writer.Writer
import solridor.writer.Writer.or

/**
 * The task writer routes: each command's input from the JSON body, asked of the actor that owns
 * the task (a pull of the flow's scheduler; an AUTO task's as its command set's queued message),
 * whose reply is the output or a Status.Failure. A task no actor owns, a command its actor does
 * not take, or one asked of an actor that has stopped, runs through the TaskAggregate.
 */
object TaskWebWriterCode {
  /**
   * Bounds each ask in send. A reply later than 10 seconds fails with AskTimeoutException, which
   * falls back to the aggregate only if the actor has stopped; otherwise it stays a failure that
   * Writer doesn't turn into a 400.
   */
  private implicit val timeout = Timeout(10.seconds)
  private implicit val idReads: Reads[ObjectId] = ObjectIdReads
  private val taskId = (__ \ "taskId").read[ObjectId]
  private implicit val completeReads = taskId.map(CompleteCommand.Input(_))
  private implicit val changePriorityReads = (taskId and (__ \ "priority").read[Int])(ChangePriorityCommand.Input.apply _)
  private implicit val addCommentReads = (taskId and (__ \ "comment").read[String] and (__ \ "userName").read[String])(AddCommentCommand.Input.apply _)
  private implicit val saveReads = (taskId and (__ \ "outputJson").read[String])(SaveCommand.Input.apply _)
  /**
   * outputJson defaults to {} when left out; save, saveAndComplete and rescue require it.
   */
  private implicit val forceCompleteReads =
    (taskId and or(__ \ "outputJson", "{}") and (__ \ "whoDidIt").readNullable[String])(ForceCompleteCommand.Input.apply _)
  private implicit val startReads = taskId.map(StartCommand.Input(_))
  private implicit val saveAndCompleteReads = (taskId and (__ \ "outputJson").read[String])(SaveAndCompleteCommand.Input.apply _)
  private implicit val recheckReads = taskId.map(RecheckCommand.Input(_))
  private implicit val assignReads = (taskId and (__ \ "userName").read[String] and (__ \ "whoDidIt").readNullable[String])(AssignCommand.Input.apply _)
  private implicit val resumeReads = taskId.map(ResumeCommand.Input(_))
  private implicit val reassignReads = (taskId and (__ \ "userName").read[String] and (__ \ "whoDidIt").readNullable[String])(ReassignCommand.Input.apply _)
  private implicit val suspendReads = taskId.map(SuspendCommand.Input(_))
  private implicit val proceedReads = taskId.map(ProceedCommand.Input(_))
  private implicit val cancelIfPossibleReads = (taskId and (__ \ "reason").readNullable[String])(CancelIfPossibleCommand.Input.apply _)
  private implicit val rescueReads = (taskId and (__ \ "outputJson").read[String])(RescueCommand.Input.apply _)
  /**
   * No taskId here; pullAction uses the flow name to pick the scheduler actor.
   */
  private implicit val pullReads =
    ((__ \ "fqFlowName").read[String] and (__ \ "taskName").read[String] and (__ \ "userName").read[String])(PullCommand.Input.apply _)
  private implicit val deallocateReads = (taskId and (__ \ "whoDidIt").readNullable[String])(DeallocateCommand.Input.apply _)
  private implicit val retryReads = taskId.map(RetryCommand.Input(_))
  private implicit val cancelReads = (taskId and (__ \ "reason").readNullable[String])(RequestToCancelCommand.Input.apply _)

  /**
   * A def, so the TaskAggregate is grabbed anew each time it is evaluated.
   */
  private def aggregate = Smile.grab[TaskAggregate]

  /**
   * direct is by-name, so the aggregate runs only on the fallback paths: no actor, a NotTaken
   * reply, or an ask timeout from an actor that has terminated. A Status.Failure reply fails the
   * ask's future, so a CommandFailed from the actor reaches Writer's 400 just like a direct one.
   */
  private def send(actor: Option[ActorRef], input: Any)(direct: => Try[Any]): Future[Any] = actor.fold(Future.fromTry(direct))(a => (a ? input).flatMap {
    case ValeyEngine.NotTaken => Future.fromTry(direct)
    case output => Future.successful(output)
  }.recoverWith { case _: AskTimeoutException if a.isTerminated => Future.fromTry(direct) })

  private def commandSet = Smile.grab[TaskCommandSet]

  /** An AUTO task's actor takes its command set's commands queued, with an ack for the reply. */
  private def task[I: Reads](taskId: I => ObjectId, queued: I => Any = (input: I) => input)(run: (TaskAggregate, I) => Try[Any]) =
    Writer[I] { input =>
      // A task with no entry counts as not AUTO; the type is compared with AUTO's string form.
      val auto = TaskEntryQuery.findById(taskId(input)).exists(_.taskType == TaskType.AUTO.toString)
      // The taskId picks the owning actor, if any, and run(aggregate, input) stays unevaluated
      // until send falls back.
      send(ValeyEngine.owner(taskId(input)), if (auto) queued(input) else input)(run(aggregate, input))
    }

  def completeAction() = task[CompleteCommand.Input](_.taskId)(_ complete _)
  def changePriorityAction() = task[ChangePriorityCommand.Input](_.taskId)(_ changePriority _)
  /**
   * The placeholder puts commandSet inside the builder function, so the command set is grabbed
   * each time a message is built.
   */
  def addCommentAction() = task[AddCommentCommand.Input](_.taskId, AddCommentCommand.QMessage(commandSet, _, ack = true))(_ addComment _)
  /** The …IfPossible form, through the TaskAggregate (the task's actor runs a CompleteCommand.Input as a complete): a refused one answers null. */
  def completeIfPossibleAction() = Writer[CompleteCommand.Input](input => Future.fromTry(aggregate.completeIfPossible(input)))
  def saveAction() = task[SaveCommand.Input](_.taskId)(_ save _)
  def forceCompleteAction() = task[ForceCompleteCommand.Input](_.taskId, ForceCompleteCommand.QMessage(commandSet, _, ack = true))(_ forceComplete _)
  def startAction() = task[StartCommand.Input](_.taskId)(_ start _)
  def saveAndCompleteAction() = task[SaveAndCompleteCommand.Input](_.taskId, SaveAndCompleteCommand.QMessage(commandSet, _, ack = true))(_ saveAndComplete _)
  def recheckAction() = task[RecheckCommand.Input](_.taskId, RecheckCommand.QMessage(commandSet, _, ack = true))(_ recheck _)
  def assignAction() = task[AssignCommand.Input](_.taskId)(_ assign _)
  def resumeAction() = task[ResumeCommand.Input](_.taskId)(_ resume _)
  def reassignAction() = task[ReassignCommand.Input](_.taskId)(_ reassign _)
  def suspendAction() = task[SuspendCommand.Input](_.taskId)(_ suspend _)
  def proceedAction() = task[ProceedCommand.Input](_.taskId)(_ proceed _)
  def cancelIfPossibleAction() = task[CancelIfPossibleCommand.Input](_.taskId, CancelIfPossibleCommand.QMessage(commandSet, _, ack = true))(_ cancelIfPossible _)
  def rescueAction() = task[RescueCommand.Input](_.taskId, RescueCommand.QMessage(commandSet, _, ack = true))(_ rescue _)
  /**
   * Always sends the plain input, to the flow's scheduler rather than a task owner and with no
   * AUTO check; pull on the aggregate is the fallback.
   */
  def pullAction() = Writer[PullCommand.Input](input => send(ValeyEngine.scheduler(input.fqFlowName), input)(aggregate.pull(input)))
  def deallocateAction() = task[DeallocateCommand.Input](_.taskId)(_ deallocate _)
  def retryAction() = task[RetryCommand.Input](_.taskId, RetryCommand.QMessage(commandSet, _, ack = true))(_ retry _)
  def cancelAction() = task[RequestToCancelCommand.Input](_.taskId, RequestToCancelCommand.QMessage(commandSet, _, ack = true))(_ requestToCancel _)
}
