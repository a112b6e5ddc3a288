/*
 * Saves two tasks of one flow and one task of another flow, then checks that getLevel1Tasks and
 * getWorkerTasks each return exactly the first two; sets are compared, so their order is not
 * checked.
 */
package com.quamevex.valeyreadmongo.flow

import com.quamevex.valeymongo.TestMongo
import com.quamevex.valeyreadmongo.task.{TaskRow, TaskWriter}
import org.bson.types.ObjectId
import org.junit.Assert._
import org.junit.Test

class FlowRowObjectExtnTest {
  @Test def bothQueriesGiveTheTasksOfTheFlow(): Unit = {
    TestMongo.fresh()
    val flowId = new ObjectId
    val tasks = List(TaskRow(new ObjectId, flowId), TaskRow(new ObjectId, flowId))
    (TaskRow(new ObjectId, new ObjectId) :: tasks).foreach(TaskWriter().save(_))
    val extn = new FlowRowObjectExtn {}
    assertEquals(tasks.toSet, extn.getLevel1Tasks(flowId).toSet)
    assertEquals(tasks.toSet, extn.getWorkerTasks(flowId).toSet)
  }
}
