/*
 * Binds the action's Input and DomainRef type members to GetSimpleTaskSummaryView.Input and
 * QueryRef.
 */
package solridor.reader.task

import play.api.libs.json._
import play.api.libs.functional.syntax._
import com.iteration3.smile.kplay.action.ActionTypes

trait GetSimpleTaskSummaryViewTypes extends ActionTypes {
  type Input = GetSimpleTaskSummaryView.Input
  type DomainRef = QueryRef
}
