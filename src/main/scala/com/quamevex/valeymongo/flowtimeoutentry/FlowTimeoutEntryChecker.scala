/*
 * Gathers each queried row whose check is non-empty into a map from row id to a "Constraint(...)"
 * string of its keys.
 */
package com.quamevex.valeymongo.flowtimeoutentry

import com.iteration3.smile.mongo.MongoChecker

object FlowTimeoutEntryChecker extends MongoChecker{
  def check = {
    val ret = collection.mutable.Map.empty[String, String]
    FlowTimeoutEntryQuery().lazyFind().foreach(row => {
      val check = row.check
      if(check.nonEmpty) {
        // For example, a check with the single key x stores "Constraint(x)" under the row's id.
        ret += (row._id.toString -> check.keySet.toList.mkString("Constraint(", ",", ")"))
      }
    })

    ret.toMap
  }
}
