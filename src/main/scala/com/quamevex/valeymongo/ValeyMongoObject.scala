package com.quamevex.valeymongo

/**
 * Module singleton: its name, its settings section and its lifecycle come from ValeyMongoTrait.
 */
object ValeyMongoObject extends ValeyMongoTrait
