package com.quamevex.valeymongo

/**
 * Overrides no hooks, so start and stop do nothing here.
 */
class ValeyMongoLifeCycle extends ValeyMongoLifeCycleTrait
