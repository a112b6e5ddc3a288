// Stand-in for the outside framework's com.iteration3.solbenor.FromJs, written from its callers in
// valey-read-data-js: only the member they call.
package com.iteration3.solbenor

import scala.scalajs.js

/**
 * Reads a value back from a plain JS object; the inverse of ToJs.
 */
trait FromJs[T] {
  def fromJs(json: js.Dynamic): T
}
