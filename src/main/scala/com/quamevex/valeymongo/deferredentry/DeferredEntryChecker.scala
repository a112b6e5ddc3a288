/*
 * Builds a map from row id to a "Constraint(...)" string of that row's check keys, for rows whose
 * check is non-empty.
 */
package com.quamevex.valeymongo.deferredentry

import com.iteration3.smile.mongo.MongoChecker

object DeferredEntryChecker extends MongoChecker{
  def check = {
    val ret = collection.mutable.Map.empty[String, String]
    DeferredEntryQuery().lazyFind().foreach(row => {
      val check = row.check
      if(check.nonEmpty) {
        // If two rows share an id string, the later row's entry replaces the earlier one.
        ret += (row._id.toString -> check.keySet.toList.mkString("Constraint(", ",", ")"))
      }
    })

    ret.toMap
  }
}
