// Stand-in for the outside framework's stream parts: the metadata attached to raised events, and
// the writer that records them.
package com.iteration3.smile.stream

case class Tagging()

trait StreamWriter {
  def write(event: Event): Unit
}
