/*
 * Starts a fake application on an emptied database and checks three things: the start created
 * indices beyond _id on task-entry, the root path answers 200 with a page naming SolriDor, and an
 * unknown path has no route.
 */
package solridor

import com.quamevex.valeymongo.{TestMongo, ValeyMongoGateway}
import org.junit.Assert._
import org.junit.Test
import play.api.test.Helpers._
import play.api.test.{FakeApplication, FakeRequest}

class ApplicationTest {

  @Test def theStartEnsuresIndicesAndServesTheRootThroughTheRouter(): Unit = {
    TestMongo.fresh()
    running(FakeApplication()) {
      assertTrue(ValeyMongoGateway.getDb.getCollection("task-entry").getIndexInfo.size > 1)
      val result = route(FakeRequest(GET, "/")).get
      assertEquals(OK, status(result))
      assertTrue(contentAsString(result).contains("SolriDor"))
      assertEquals(None, route(FakeRequest(GET, "/no-such-route")))
    }
  }
}
