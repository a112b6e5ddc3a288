/*
 * Maps each queried row's id string to a label naming the keys of its check map.
 */
package com.quamevex.valeymongo.flowstalled

import com.iteration3.smile.mongo.MongoChecker

object FlowStalledChecker extends MongoChecker{
  def check = {
    val ret = collection.mutable.Map.empty[String, String]
    FlowStalledQuery().lazyFind().foreach(row => {
      val check = row.check
      // Rows with empty checks are left out, so keys a and b give "Constraint(a,b)" in key-set
      // order.
      if(check.nonEmpty) {
        // A repeated _id string would overwrite the earlier entry.
        ret += (row._id.toString -> check.keySet.toList.mkString("Constraint(", ",", ")"))
      }
    })

    ret.toMap
  }
}
