/*
 * Scans every row of the query and keeps an id-to-"Constraint(...)" entry, listing check keys, for
 * each row whose check is non-empty.
 */
package com.quamevex.valeymongo.futurecommententry

import com.iteration3.smile.mongo.MongoChecker

object FutureCommentEntryChecker extends MongoChecker{
  def check = {
    val ret = collection.mutable.Map.empty[String, String]
    FutureCommentEntryQuery().lazyFind().foreach(row => {
      val check = row.check
      if(check.nonEmpty) {
        ret += (row._id.toString -> check.keySet.toList.mkString("Constraint(", ",", ")"))
      }
    })

    // Returns an immutable map, which is empty when no row has a non-empty check.
    ret.toMap
  }
}
