// Stand-in launcher: starts the Mongo stand-in (mongo-java-server, memory backend) on the host and
// port of the ValeyMongo settings, loads the seed data (seed.json: collection -> documents), then
// the Play server in the same JVM.
package stubs

import com.iteration3.smile.Conf
import com.mongodb.BasicDBObject
import com.quamevex.valeymongo.ValeyMongoGateway
import de.bwaldvogel.mongo.MongoServer
import de.bwaldvogel.mongo.backend.memory.MemoryBackend
import play.api.libs.json.{JsObject, Json}

object Start {
  def main(args: Array[String]): Unit = {
    val conf = Conf("ValeyMongo")
    val server = new MongoServer(new MemoryBackend())
    server.bind(conf.getStringMust("host"), conf.getIntMust("port"))
    sys.addShutdownHook(server.shutdown())
    val seed = Json.parse(scala.io.Source.fromURL(getClass.getResource("/seed.json"), "UTF-8").mkString).as[JsObject]
    for ((collection, documents) <- seed.fields; document <- documents.as[List[JsObject]])
      ValeyMongoGateway.getDb.getCollection(collection).insert(BasicDBObject.parse(document.toString))
    play.core.server.NettyServer.main(args)
  }
}
