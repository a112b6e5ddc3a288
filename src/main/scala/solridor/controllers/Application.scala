/*
 * Serves the root route with a fixed plain-text line.
 */
package solridor.controllers

import play.api.mvc._

object Application extends Controller {

  def index = Action {
    Ok("SolriDor: the Valey workflow engine's web API")
  }
}
