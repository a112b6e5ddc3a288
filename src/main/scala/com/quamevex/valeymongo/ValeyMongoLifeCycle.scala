package com.quamevex.valeymongo

/**
 * On a server start the indices of every collection are ensured.
 */
class ValeyMongoLifeCycle extends ValeyMongoLifeCycleTrait {
  override protected def onServerStart(): Unit = ValeyMongoMeta.ensureAllIndices()
}
