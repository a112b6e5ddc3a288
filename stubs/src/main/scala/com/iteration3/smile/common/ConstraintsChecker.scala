// Stand-in for the outside framework's constraint checker: a constraint holds when its value is
// true (or a thunk giving true); the result maps each failed constraint to its message.
package com.iteration3.smile.common

object ConstraintsChecker {
  def checkConstraints(constraints: Map[_, _], messages: Map[_, _]): Map[String, String] = {
    val byKey = messages.asInstanceOf[Map[Any, Any]]
    constraints.collect {
      case (key, false) => key.toString -> byKey.getOrElse(key, key).toString
      case (key, f: Function0[_]) if f() == false => key.toString -> byKey.getOrElse(key, key).toString
    }
  }

  /** The key of the first constraint that fails, checking no further. */
  def checkConstraintsFailFirst(constraints: Map[String, () => Boolean]): Option[String] =
    constraints.collectFirst { case (key, f) if !f() => key }
}
