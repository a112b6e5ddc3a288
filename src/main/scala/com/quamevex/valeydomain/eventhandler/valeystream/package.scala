package com.quamevex.valeydomain.eventhandler

import com.quamevex.valeydomain.handler.{valeystream => handler}

/** The stream's handler under the name the AUTO actor uses. */
package object valeystream {
  val ValeyStreamEventHandler: handler.ValeyStreamHandlers.type = handler.ValeyStreamHandlers
}
