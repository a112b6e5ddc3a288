/*
 * Maps the id of each row from the query to a "Constraint(...)" string naming its check keys,
 * skipping rows whose check is empty.
 */
package com.quamevex.valeymongo.condition

import com.iteration3.smile.mongo.MongoChecker

object ConditionChecker extends MongoChecker{
  def check = {
    val ret = collection.mutable.Map.empty[String, String]
    ConditionQuery().lazyFind().foreach(row => {
      val check = row.check
      if(check.nonEmpty) {
        // For example, keys a and b give "Constraint(a,b)", in the map's own key order.
        ret += (row._id.toString -> check.keySet.toList.mkString("Constraint(", ",", ")"))
      }
    })

    ret.toMap
  }
}
