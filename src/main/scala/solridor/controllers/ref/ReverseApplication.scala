/*
 * Builds a handler reference for the root route, pairing Application's index action with its GET
 * routing details under the routes prefix.
 */
import play.core.Router.HandlerDef

package solridor.controllers.ref {

  // Handler references for the application's main routes
  class ReverseApplication {

  
    def index(): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
      solridor.controllers.Application.index(), HandlerDef(this.getClass.getClassLoader, "", "solridor.controllers.Application", "index", Seq(), "GET", """""", solridor.Routes.prefix + """""")
    )
  
  }

}
