// Written by hand in the shape of Play's generated routes_routing.scala (Play's routes compiler is
// an sbt tool); one entry per route that the ref routers name.
package solridor

import play.core._
import play.core.Router._
import play.core.Router.HandlerInvokerFactory._

import play.api.mvc._

object Routes extends Router.Routes {

  private var _prefix = "/"

  def setPrefix(prefix: String): Unit = {
    _prefix = prefix
  }

  def prefix = _prefix

  lazy val defaultPrefix = { if (Routes.prefix.endsWith("/")) "" else "/" }

  private[this] lazy val solridor_controllers_Application_index0_route = Route("GET", PathPattern(List(StaticPart(Routes.prefix))))
  private[this] lazy val solridor_controllers_Application_index0_invoker = createInvoker(
    solridor.controllers.Application.index,
    HandlerDef(this.getClass.getClassLoader, "", "solridor.controllers.Application", "index", Nil, "GET", """""", Routes.prefix + """"""))

  def documentation = List(
    ("""GET""", prefix, """solridor.controllers.Application.index""")
  )

  def routes: PartialFunction[RequestHeader, Handler] = {
    case solridor_controllers_Application_index0_route(params) => {
      call {
        solridor_controllers_Application_index0_invoker.call(solridor.controllers.Application.index)
      }
    }
  }
}
