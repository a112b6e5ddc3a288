// Stand-in for the outside framework's com.iteration3.solbenor.ToJs, written from its callers in
// valey-read-data-js: only the member they call.
package com.iteration3.solbenor

import scala.scalajs.js

/**
 * Turns a value into a plain JS object.
 */
trait ToJs[T] {
  def toJs(t: T): js.Dynamic
}
