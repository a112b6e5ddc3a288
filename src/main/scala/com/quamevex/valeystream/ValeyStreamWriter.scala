package com.quamevex.valeystream

import com.iteration3.smile.stream.{Event, StreamWriter}
import com.quamevex.valeymongo.backlogevententry.{BacklogEventEntryRow, BacklogEventEntryWriter}
import com.quamevex.valeystream.stream.ValeyStreamEvent
import org.bson.types.ObjectId

/** Records each event of the Valey stream in backlog-event-entry: its class name and its document. */
object ValeyStreamWriter extends StreamWriter {
  def write(event: Event): Unit = {
    val e = event.asInstanceOf[ValeyStreamEvent]
    BacklogEventEntryWriter().save(BacklogEventEntryRow(new ObjectId, e.getClass.getSimpleName, e.toDBObject))
  }
}
