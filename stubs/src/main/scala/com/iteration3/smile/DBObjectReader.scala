// Stand-in for the outside framework's contract of a companion that reads its value back from a
// Mongo document.
package com.iteration3.smile

import com.mongodb.BasicDBObject

trait DBObjectReader[T] {
  def fromDBObject(dbObject: BasicDBObject): T
}
