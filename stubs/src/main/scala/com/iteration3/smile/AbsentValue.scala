// Stand-in for the outside framework's sentinels for values a document does not hold.
package com.iteration3.smile

object AbsentValue {
  val IntAbsentValue: Int = Int.MinValue
}
