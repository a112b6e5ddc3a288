/*
 * Binds the action's Input and Pre type members to the case classes defined in
 * GetInitDocumentSchemaView.
 */
package cytevo.reader.flow

import com.iteration3.smile.kplay.action.ActionTypes

/**
  * Action types of GetInitDocumentSchemaView
  */
trait GetInitDocumentSchemaViewTypes extends ActionTypes {
    type Input = cytevo.reader.flow.GetInitDocumentSchemaView.Input
    type Pre = cytevo.reader.flow.GetInitDocumentSchemaView.Pre
}
