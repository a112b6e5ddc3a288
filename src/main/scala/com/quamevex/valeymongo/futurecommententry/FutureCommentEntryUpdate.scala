/*
 * Builds updates for future-comment-entry documents but exposes only _id, made lazily through
 * fieldObjectId; apply uses all default arguments.
 */
package com.quamevex.valeymongo.futurecommententry

import com.iteration3.smile.mongo.query.{Update, UpdateOptionsBuilder}

class FutureCommentEntryUpdate(update: java.util.Map[String, Object] = new java.util.LinkedHashMap[String, Object](), options: UpdateOptionsBuilder = new UpdateOptionsBuilder(), ps: String = "") extends Update[FutureCommentEntryCollectionTypes](update, options, ps) {
  lazy val _id = fieldObjectId("_id")
}

object FutureCommentEntryUpdate {
  def apply() = new FutureCommentEntryUpdate()
}
