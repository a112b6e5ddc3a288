// Stand-in for the outside framework's smile.common package object: the key types of a row's
// constraint and message maps.
package com.iteration3.smile

package object common {
  type ConstraintFunction[T] = T => Boolean
  type MessageFunction[T] = T => String
}
