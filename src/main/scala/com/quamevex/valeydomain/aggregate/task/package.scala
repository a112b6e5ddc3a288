package com.quamevex.valeydomain.aggregate

import com.quamevex.valeydomain.commandset.{task => set}

/** The tag commands stand in commandset.task; the aggregate-style callers take them under this package. */
package object task {
  val AddTagCommand: set.AddTagCommand.type = set.AddTagCommand
  val RemoveTagCommand: set.RemoveTagCommand.type = set.RemoveTagCommand
}
