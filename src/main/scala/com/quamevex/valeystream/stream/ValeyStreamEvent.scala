package com.quamevex.valeystream.stream

import com.iteration3.smile.ObjectId
import com.mongodb.BasicDBObject
import play.api.libs.json.JsObject

/**
 * An event of the Valey stream: stored as toDBObject, read back by its companion's fromDBObject.
 */
trait ValeyStreamEvent extends com.iteration3.smile.stream.Event {
  def toJson: JsObject
  def toDBObject: BasicDBObject
}

/** Lets a task actor take every event of its task in one case; the event's task is taskId. */
trait TaskEventTag {
  def taskId: ObjectId
}

trait FlowEventTag
trait FlowListenerEventTag
trait FlowStateChangedEventTag
trait TaskListenerEventTag
trait TaskStateChangedEventTag
