package com.quamevex

/** The engine's shared JSON formats and atoms; the ids' formats come from the framework. */
package object valeydomain {
  object MainJsonProtocol
  object CommonAtom
}
