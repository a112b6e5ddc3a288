package com.quamevex.valeyreadmongo.flow

import com.iteration3.smile.ObjectId
import com.quamevex.valeyreadmongo.task.TaskQuery
import com.quamevex.valeyreadmongo.task.TaskRow

trait FlowRowObjectExtn {
  
  /**
   * Selects every task whose flow_oid equals flowId, with no further filter.
   */
  def getLevel1Tasks (flowId: ObjectId): List[TaskRow] = {
    TaskQuery()
      .flow_oid.is(flowId)
      .find()
    
  }
  
  def getWorkerTasks (flowId: ObjectId): List[TaskRow] = {
    TaskQuery()
      .flow_oid.is(flowId)
      .find()
    
  }
  
  
}
