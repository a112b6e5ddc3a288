/*
 * Builds a typed update on the user collection: each lazy field wraps one stored key with its type
 * and is created on first use, and UserUpdate() starts from an empty insertion-ordered map,
 * default options and empty ps.
 */
package com.quamevex.gsmongo.user

import com.iteration3.smile.mongo.query.{Update, UpdateOptionsBuilder}

class UserUpdate(update: java.util.Map[String, Object] = new java.util.LinkedHashMap[String, Object](), options: UpdateOptionsBuilder = new UpdateOptionsBuilder(), ps: String = "") extends Update[UserCollectionTypes](update, options, ps) {
  lazy val _id = fieldObjectId("_id")
  lazy val userName = fieldString("userName")
  lazy val passwordHash = fieldString("passwordHash")
  lazy val active = fieldJBoolean("active")
}

object UserUpdate {
  def apply() = new UserUpdate()
}
