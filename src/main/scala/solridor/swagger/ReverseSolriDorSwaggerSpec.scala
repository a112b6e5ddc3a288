// Written by hand in the shape of Play's generated reverse routers, which routes.java creates.
import play.api.mvc.Call
import solridor.ReverseRoutes.{call, Javascript}

package solridor.swagger {

  // Calls for the swagger spec routes
  class ReverseSolriDorSwaggerSpec {
    def getSpec(): Call = call("GET", "swagger.json")
  }
}

package solridor.swagger.javascript {

  // Javascript routes for the swagger spec routes
  class ReverseSolriDorSwaggerSpec extends Javascript("solridor.swagger.SolriDorSwaggerSpec") {
    private val c = new solridor.swagger.ReverseSolriDorSwaggerSpec
    def getSpec = js("getSpec", c.getSpec())
  }
}
