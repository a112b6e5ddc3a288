/*
 * Tracks the workers registered with one task and hands them work. ForwardRegister stores a worker
 * in a map keyed by its actor ref string, watches it and welcomes it; GiveMeWork and WorkAllocated
 * read that map to choose who gets a DoTask; Terminated removes the entry. A worker that has not
 * registered gets nothing on GiveMeWork.
 */
package com.quamevex.valeydomain.custom

import akka.actor.Terminated
import com.iteration3.Smile
import com.iteration3.smile.actor.SmileActor
import com.iteration3.smile.flow._

import scala.collection.mutable

class TaskHandShakeActor(fqFlowName: String, taskName: String) extends SmileActor {

  import context._

  private val workerRegisterMap: mutable.Map[String, WorkerRegister] = mutable.Map.empty

  def receive: Receive = {

    case ForwardRegister(Register(userId, fqFlowName, taskName), workerActorRef) => {

      // The key is the ref's string form, so the sender lookups and the Terminated removal must
      // use the same form.
      workerRegisterMap.put(workerActorRef.toString(), WorkerRegister(userId, fqFlowName, taskName, workerActorRef, false))
      // Every worker is watched, so its entry is removed by Terminated when it stops.
      watch(workerActorRef)

      // Welcome carries the original requester as sender, so the worker answers it, not this
      // actor.
      workerActorRef.tell(Welcome, sender())
    }
    case GiveMeWork => {
      // fixed delay before handing out work
      Thread.sleep(1000)

      // Messages from unregistered senders are ignored.
      workerRegisterMap.get(sender().toString()).foreach { workerRegister =>
        val provided = provideWork(workerRegister)
        // When work was sent, the entry is left unchanged.
        if (!provided) {
          println("no task available to provide: putting in worker register ...")
          workerRegisterMap(sender().toString()) = workerRegister.recordFree()
        }
      }
    }
    case WorkAllocated(userId, taskContext) => {

      // The first free worker of the userId takes it; if all are busy, nothing is sent.
      workerRegisterMap.find(e => e._2.userId == userId && e._2.freeToWork).foreach {
        case (key: String, workerRegister: WorkerRegister) =>
          provideWork(taskContext, workerRegister)
          workerRegisterMap(key) = workerRegister.recordBusy()
      }
    }
    case Terminated(actorRef) => {
      workerRegisterMap.remove(actorRef.toString())
    }
  }

  private def provideWork(workerRegister: WorkerRegister): Boolean = {
    val taskList = Smile.grab[FlowStorageSpi].getTaskSummaryListForUserInAllocated(workerRegister.fqFlowName, workerRegister.taskName, workerRegister.userId)

    // Ascending sort: priorities 3, 1, 2 send the priority 1 task.
    val sortedTaskList = taskList.sortBy(td => td.priority)
    sortedTaskList match {
      case Nil => false
      case List(head, _*) => {
        val taskContext = TaskContext(head.taskId)
        provideWork(taskContext, workerRegister)
        true
      }
    }
  }

  /**
   * Task types other than the two matched send nothing.
   */
  private def provideWork(taskContext: TaskContext, workerRegister: WorkerRegister): Unit = {
    taskContext.task.taskType match {
      case TaskType.SIMPLE_TASK => {
        val doTask = DoTask(taskContext.taskId, taskContext.input)

        // This actor is the sender, so the worker's reply comes back here.
        workerRegister.actorRef.tell(doTask, context.self)
      }
      case TaskType.MI_TASK => {
        val miTask = taskContext.task.asInstanceOf[MiTask[Any, Any]]
        val doTask = DoTask(taskContext.taskId, miTask.jsonToMiTaskInput(taskContext.inputJson))

        workerRegister.actorRef.tell(doTask, context.self)
      }
      case _ =>
    }
  }

}
