package com.quamevex.valeymongo

import com.typesafe.config.ConfigFactory
import de.bwaldvogel.mongo.MongoServer
import de.bwaldvogel.mongo.backend.memory.MemoryBackend

/** Tests' Mongo: one stand-in per test run on a free loopback port, the ValeyMongo settings on it. */
object TestMongo {
  private lazy val started: Unit = {
    val server = new MongoServer(new MemoryBackend())
    server.bind("127.0.0.1", 0)
    System.setProperty("ValeyMongo.host", "127.0.0.1")
    System.setProperty("ValeyMongo.port", server.getLocalAddress.getPort.toString)
    ConfigFactory.invalidateCaches()
    sys.addShutdownHook(server.shutdownNow())
  }

  /** Starts the stand-in if needed and empties the database. */
  def fresh(): Unit = {
    started
    ValeyMongoGateway.getDb.dropDatabase()
  }
}
