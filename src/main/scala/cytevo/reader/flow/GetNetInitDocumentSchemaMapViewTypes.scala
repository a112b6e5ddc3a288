/*
 * Binds the action's Input and Pre type members to the case classes declared in
 * GetNetInitDocumentSchemaMapView.
 */
package cytevo.reader.flow

import com.iteration3.smile.kplay.action._

trait GetNetInitDocumentSchemaMapViewTypes extends ActionTypes {
  type Input = cytevo.reader.flow.GetNetInitDocumentSchemaMapView.Input
  type Pre = cytevo.reader.flow.GetNetInitDocumentSchemaMapView.Pre
}
