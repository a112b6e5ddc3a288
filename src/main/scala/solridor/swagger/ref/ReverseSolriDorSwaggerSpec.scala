/*
 * Gives a HandlerRef pairing the spec action with its HandlerDef: the GET verb, no parameters and
 * the path Routes.prefix followed by swagger.json.
 */
import play.core.Router.HandlerDef

package solridor.swagger.ref {

  // Handler references for the swagger spec route
  class ReverseSolriDorSwaggerSpec {

    def getSpec(): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
      solridor.swagger.SolriDorSwaggerSpec.getSpec(), HandlerDef(this.getClass.getClassLoader, "", "solridor.swagger.SolriDorSwaggerSpec", "getSpec", Seq(), "GET", """""", solridor.Routes.prefix + """swagger.json""")
    )

  }

}
