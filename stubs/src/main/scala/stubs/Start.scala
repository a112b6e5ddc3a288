// Stand-in launcher: starts the Mongo stand-in (mongo-java-server, memory backend) on the host and
// port of the ValeyMongo settings, then the Play server in the same JVM.
package stubs

import com.iteration3.smile.Conf
import de.bwaldvogel.mongo.MongoServer
import de.bwaldvogel.mongo.backend.memory.MemoryBackend

object Start {
  def main(args: Array[String]): Unit = {
    val conf = Conf("ValeyMongo")
    val server = new MongoServer(new MemoryBackend())
    server.bind(conf.getStringMust("host"), conf.getIntMust("port"))
    sys.addShutdownHook(server.shutdown())
    play.core.server.NettyServer.main(args)
  }
}
