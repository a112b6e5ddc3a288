/*
 * Scans all query rows lazily, keeping an entry only for rows whose check reports constraints.
 */
package com.quamevex.valeymongo.taskstalled

import com.iteration3.smile.mongo.MongoChecker

object TaskStalledChecker extends MongoChecker {

  def check: Map[String, String] = {
    val ret = scala.collection.mutable.Map[String, String]()
    TaskStalledQuery().lazyFind() foreach { row =>
      val constraints = row.check
      if (constraints.nonEmpty) {
        ret += (row._id.toString -> constraints.keySet.toList.mkString("Constraint(", ",", ")"))
      }
    }

    // Freezes the mutable map; it is empty when no row reports a constraint.
    ret.toMap
  }

}
