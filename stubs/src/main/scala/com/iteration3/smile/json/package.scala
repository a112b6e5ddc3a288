// Stand-in for the outside framework's smile.json: the JSON form of ObjectId for wildcard import.
package com.iteration3.smile

import play.api.libs.json.Format

package object json {
  implicit val objectIdFormat: Format[ObjectId] = Format(ObjectIdReads, ObjectIdWrites)
}
