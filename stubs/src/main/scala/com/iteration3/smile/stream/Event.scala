// Stand-in for the outside framework's stream event: what a command raises, given to fixtures and
// handed to the stream writer once resolved to its final form.
package com.iteration3.smile.stream

trait Event {
  def resolve: Event
}
