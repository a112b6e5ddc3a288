/*
 * For each declared method of each reverse router, builds its Call by reflection and expects three
 * things: the route table documents the verb and path with the matching controller method, the
 * table has a handler for the request, and the JavaScript router's method of the same name carries
 * that name and url. The second test fetches the Swagger spec and expects its paths to be exactly
 * the documented URLs, each verb's operationId naming the controller method.
 */
package solridor

import org.junit.Assert._
import org.junit.Test
import play.api.libs.json._
import play.api.mvc.Call
import play.api.test.FakeRequest
import play.core.Router.JavascriptReverseRoute

class RoutesTest {
  @Test def eachReverseRouteGivesAPathTheTableServesWithItsController(): Unit = {
    val routers = List((reader.flow.routes.FlowWebReaderCode, reader.flow.routes.javascript.FlowWebReaderCode, "solridor.reader.flow.FlowWebReaderCode"),
      (reader.task.routes.TaskWebReaderCode, reader.task.routes.javascript.TaskWebReaderCode, "solridor.reader.task.TaskWebReaderCode"),
      (writer.flow.routes.FlowWebWriterCode, writer.flow.routes.javascript.FlowWebWriterCode, "solridor.writer.flow.FlowWebWriterCode"),
      (writer.task.routes.TaskWebWriterCode, writer.task.routes.javascript.TaskWebWriterCode, "solridor.writer.task.TaskWebWriterCode"),
      (swagger.routes.SolriDorSwaggerSpec, swagger.routes.javascript.SolriDorSwaggerSpec, "solridor.swagger.SolriDorSwaggerSpec"))
    for ((calls, javascript, controller) <- routers; method <- calls.getClass.getDeclaredMethods) {
      val call = method.invoke(calls).asInstanceOf[Call]
      assertTrue(call.url, Routes.documentation.contains((call.method, call.url, controller + "." + method.getName)))
      assertTrue(Routes.handlerFor(FakeRequest(call.method, call.url)).isDefined)
      val js = javascript.getClass.getMethod(method.getName).invoke(javascript).asInstanceOf[JavascriptReverseRoute]
      assertEquals(controller + "." + method.getName, js.name)
      // The generated JavaScript embeds the path as a url:"..." literal, so a different path would
      // fail this substring check.
      assertTrue(js.f.contains(s"""url:"${call.url}""""))
    }
    // One concrete path, so a change in the route table's URLs shows up here as well.
    assertEquals("/flow/get-level-1-task-list", reader.flow.routes.FlowWebReaderCode.getLevel1TaskListView().url)
  }

  @Test def theSwaggerSpecListsTheServedRoutes(): Unit = {
    val (status, spec) = Readers.get(swagger.routes.ref.SolriDorSwaggerSpec.getSpec())
    assertEquals(200, status)
    for ((verb, url, method) <- Routes.documentation)
      // Swagger keys each operation by the lower-case verb under its path.
      assertEquals(JsString(method), spec \ "paths" \ url \ verb.toLowerCase \ "operationId")
    // Comparing the full key set catches paths in the spec that the table does not document, as
    // well as documented ones that are missing.
    assertEquals(Routes.documentation.map(_._2).toSet, (spec \ "paths").as[JsObject].keys)
  }
}
