/*
 * Guice module for the engine: the stream handler is bound under the event class name that each
 * flow command's streamHandler looks up, the stream writer is one shared object, and flow storage
 * goes to TempStorageSpi, which the injector builds.
 */
package com.quamevex.valeydomain

import com.google.inject.AbstractModule
import com.google.inject.name.Names
import com.iteration3.smile.domain.command.DomainStreamHandler
import com.iteration3.smile.flow.FlowStorageSpi
import com.iteration3.smile.stream.StreamWriter
import com.quamevex.valeydomain.handler.valeystream.ValeyStreamHandlers
import com.quamevex.valeydomain.spi.TempStorageSpi
import com.quamevex.valeystream.ValeyStreamWriter

/** The engine's bindings; its refs and aggregates are plain classes that the injector builds. */
class ValeyDomainBinder extends AbstractModule {
  def configure(): Unit = {
    // This name string must equal the one in the commands' instanceOfWithNamedAnnotated lookups,
    // or they find no binding.
    bind(classOf[DomainStreamHandler]).annotatedWith(Names.named("com.quamevex.valeystream.stream.ValeyStreamEvent"))
      .toInstance(ValeyStreamHandlers)
    bind(classOf[StreamWriter]).toInstance(ValeyStreamWriter)
    bind(classOf[FlowStorageSpi]).to(classOf[TempStorageSpi])
  }
}
