// Stand-in for the outside framework's Mongo module contracts: the gateway that hands out the
// module's database, the module's collection register, and a collection's row checker.
package com.iteration3.smile.mongo

import com.mongodb.DB

trait MongoGateway {
  def getDb: DB
}

trait MongoMeta {
  def moduleName: String
  def gateway: MongoGateway
  def collectionNameMap: Map[String, String]
  def collectionCheckerMap: Map[String, MongoChecker]
  def ensureAllIndices(): Unit
  def ensureIndices(collectionName: String): Unit
  def syncRows(): Unit
}

/** Row id to the names of the constraints that row breaks; empty when every row passes. */
trait MongoChecker {
  def check: Map[String, String]
}
