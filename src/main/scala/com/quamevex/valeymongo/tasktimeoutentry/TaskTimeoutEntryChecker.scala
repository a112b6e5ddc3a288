/*
 * Collects, per row id from a lazy query scan, the constraint names that row's check reports.
 */
package com.quamevex.valeymongo.tasktimeoutentry

import com.iteration3.smile.mongo.MongoChecker

object TaskTimeoutEntryChecker extends MongoChecker {

  def check: Map[String, String] = {
    val ret = scala.collection.mutable.Map[String, String]()
    TaskTimeoutEntryQuery().lazyFind() foreach { row =>
      val constraints = row.check
      if (constraints.nonEmpty) {
        // Ids become string keys, so a repeated id overwrites the earlier entry.
        ret += (row._id.toString -> constraints.keySet.toList.mkString("Constraint(", ",", ")"))
      }
    }

    ret.toMap
  }

}
