/*
 * Serves a Swagger 2.0 JSON document rebuilt on each request from Routes.table, with one operation
 * per route entry.
 */
package solridor.swagger

import play.api.libs.json._
import play.api.mvc._
import solridor.Routes

/** The Swagger 2.0 spec of the served routes, built from the route table. */
object SolriDorSwaggerSpec extends Controller {

  def getSpec() = Action {
    // Entries are grouped by URL and sorted by it, each path holding its verbs as lowercase keys;
    // every operation declares only a 200 JSON response.
    val paths = Routes.table.groupBy(_.url).toSeq.sortBy(_._1).map { case (url, entries) =>
      url -> JsObject(entries.map(e => e.verb.toLowerCase -> Json.obj(
        "operationId" -> (e.controller + "." + e.method), "responses" -> Json.obj("200" -> Json.obj("description" -> "JSON")))))
    }
    Ok(Json.obj("swagger" -> "2.0", "info" -> Json.obj("title" -> "SolriDor", "version" -> "0.1"), "paths" -> JsObject(paths)))
  }
}
