package com.quamevex.valeyreadmongo.flow

import com.iteration3.smile.ObjectId
import com.quamevex.valeyreadmongo.task.TaskQuery
import com.quamevex.valeyreadmongo.task.TaskRow

trait FlowRowObjectExtn {
  
  /**
   * Selects the tasks whose flow_oid equals flowId and that have no parent task.
   */
  def getLevel1Tasks (flowId: ObjectId): List[TaskRow] = {
    TaskQuery()
      .flow_oid.is(flowId)
      .parentTaskEntry_oid.notExists
      .find()
    
  }
  
  def getWorkerTasks (flowId: ObjectId): List[TaskRow] = {
    TaskQuery()
      .flow_oid.is(flowId)
      .find()
    
  }
  
  
}
