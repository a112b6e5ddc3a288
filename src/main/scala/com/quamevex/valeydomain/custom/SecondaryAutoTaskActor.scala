package com.quamevex.valeydomain.custom

import akka.actor.{ActorRef, Cancellable}
import com.iteration3.Smile
import com.iteration3.smile.{Id, Jsonable}
import com.iteration3.smile.actor.SmileActor
import com.iteration3.smile.flow.{AutoTask, ExceptionInTask, SaveTask, StartTask, Task}
import play.api.libs.json.JsValue
import scala.concurrent.duration._
import scala.util.{Failure, Success, Try}

/** A secondary tells its primary it is idle. */
case object SecondaryReady

/** The primary gives its secondary a task, with the task's input. */
case class TakeTask(taskId: Id, input: Any)

/**
 * Runs an AUTO task's code for its primary, one task at a time: it reports the task started, then
 * saved with the output or failed with the exception, and is ready again.
 */
class SecondaryAutoTaskActor(task: Task, primary: ActorRef) extends SmileActor {
  private val autoTask = task.asInstanceOf[AutoTask]

  override def preStart(): Unit = primary ! SecondaryReady

  def receive: Receive = {
    case TakeTask(taskId, input) =>
      primary ! StartTask(taskId)
      Try(autoTask.code.execute(input.asInstanceOf[JsValue])) match {
        case Success(output) => primary ! SaveTask(taskId, new Jsonable { def toJson = output })
        case Failure(e) => primary ! ExceptionInTask(taskId, e)
      }
      primary ! SecondaryReady
  }
}

/** Runs work later, on the actor system's scheduler. */
class AsyncService {
  def executeLaterInSeconds(seconds: Int, f: () => Unit): Cancellable =
    Smile.actorSystem.scheduler.scheduleOnce(seconds.seconds)(f())(Smile.actorSystem.dispatcher)
}
