/*
 * Walks every row of the query and records, by id, the keys of each non-empty check as one
 * "Constraint(...)" string.
 */
package com.quamevex.valeymongo.flowentry

import com.iteration3.smile.mongo.MongoChecker

object FlowEntryChecker extends MongoChecker{
  def check = {
    val ret = collection.mutable.Map.empty[String, String]
    FlowEntryQuery().lazyFind().foreach(row => {
      val check = row.check
      // A row with an empty check adds nothing, so it is absent from the result.
      if(check.nonEmpty) {
        ret += (row._id.toString -> check.keySet.toList.mkString("Constraint(", ",", ")"))
      }
    })

    ret.toMap
  }
}
