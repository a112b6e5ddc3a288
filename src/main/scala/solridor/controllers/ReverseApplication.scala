// Written by hand in the shape of Play's generated reverse routers, which routes.java creates.
import solridor.Routes.{prefix => _prefix}

package solridor.controllers {

  // Calls for the application's main routes
  class ReverseApplication {

    def index(): play.api.mvc.Call = {
      play.api.mvc.Call("GET", _prefix)
    }
  }
}

package solridor.controllers.javascript {

  // Javascript routes for the application's main routes
  class ReverseApplication {

    def index: play.core.Router.JavascriptReverseRoute = play.core.Router.JavascriptReverseRoute(
      "solridor.controllers.Application.index",
      """
        function() {
        return _wA({method:"GET", url:"""" + _prefix + """"})
        }
      """
    )
  }
}
