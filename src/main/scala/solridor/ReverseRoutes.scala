package solridor

import play.api.mvc.Call
import play.core.Router.JavascriptReverseRoute

/** What the hand-written reverse routers return, in the shape of Play's generated ones. */
object ReverseRoutes {
  def call(verb: String, path: String): Call = Call(verb, Routes.prefix + Routes.defaultPrefix + path)

  /** The javascript routes of a controller: each requests the url of the route's call. */
  class Javascript(controller: String) {
    protected def js(method: String, call: Call): JavascriptReverseRoute = JavascriptReverseRoute(controller + "." + method,
      s"""
        function() {
        return _wA({method:"${call.method}", url:"${call.url}"})
        }
      """)
  }
}
