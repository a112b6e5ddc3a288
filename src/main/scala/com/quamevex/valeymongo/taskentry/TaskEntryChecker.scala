/*
 * Maps the id of each queried row whose check is non-empty to its constraint keys.
 */
package com.quamevex.valeymongo.taskentry

import com.iteration3.smile.mongo.MongoChecker

object TaskEntryChecker extends MongoChecker {

  def check: Map[String, String] = {
    val ret = scala.collection.mutable.Map[String, String]()
    TaskEntryQuery().lazyFind() foreach { row =>
      val constraints = row.check
      if (constraints.nonEmpty) {
        // Keys a and b give "Constraint(a,b)", in the order of the key set.
        ret += (row._id.toString -> constraints.keySet.toList.mkString("Constraint(", ",", ")"))
      }
    }

    ret.toMap
  }

}
