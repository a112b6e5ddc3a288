/*
 * Builds one MongoDB database handle from the ValeyMongo settings. Host, port and dbName must be
 * set; pool size, socket timeout and connect timeout fall back to 50, 60000 and 10000 when absent.
 */
package com.quamevex.valeymongo

import com.iteration3.smile.mongo.MongoGateway
import com.mongodb._

object ValeyMongoGateway extends MongoGateway {
  // 初始化连接池
  private[this] val conf = ValeyMongoObject.conf
  private[this] val host = conf.getStringMust("host")
  private[this] val port = conf.getIntMust("port")
  private[this] val dbName = conf.getStringMust("dbName")
  private[this] val serverAddress = new ServerAddress(host, port)
  private[this] val options = (new MongoClientOptions.Builder)
    .connectionsPerHost(conf.getInt("connectionPerHost").getOrElse(50))
    .socketTimeout(conf.getInt("socketTimeout").getOrElse(60000)).connectTimeout(conf.getInt("connectTimeout").getOrElse(10000))
    .build

  /**
   * The client is created once, when the object initializes, so every getDb caller shares its
   * pool.
   */
  val getDb = (new MongoClient(serverAddress, options)).getDB(dbName)
}
