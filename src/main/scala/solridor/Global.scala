/*
 * Starts the application in server mode. Smile is set up with the project's binders, and only then
 * does each module's lifecycle start, one at a time, in the order of the modules list. On stop,
 * the same modules stop in reverse order, and each start and stop is logged with the module's
 * name.
 */
package solridor

import com.iteration3.Smile
import com.iteration3.smile.SmileModuleObject
import com.quamevex.resourcecdata.ResourceConnectorDataObject
import com.quamevex.resourceconnector.{ResourceConnectorBinder, ResourceConnectorObject}
import com.quamevex.resourceconnectordomain.{ResourceConnectorDomainBinder, ResourceConnectorDomainObject}
import com.quamevex.valeydomain.{ValeyDomainBinder, ValeyDomainObject}
import com.quamevex.valeymongo.ValeyMongoObject
import play.api.{Application, GlobalSettings, Logger}

/**
 * The program's start: server mode, the injector from the project's binders, then every module's
 * lifecycle in order; stop runs them in reverse.
 */
object Global extends GlobalSettings {

  /**
   * The order matters: modules start in this order and stop in the reverse.
   */
  val modules: List[SmileModuleObject] = List(
    ValeyMongoObject,
    ResourceConnectorDataObject,
    ResourceConnectorObject,
    ResourceConnectorDomainObject,
    ValeyDomainObject
  )

  override def onStart(app: Application): Unit = {
    // Runs before any module starts, so the injector is in place when their lifecycles begin.
    Smile.setup(serverMode = true, new ResourceConnectorBinder, new ResourceConnectorDomainBinder, new ValeyDomainBinder)
    modules.foreach { m =>
      m.lifecycle.start()
      Logger.info("Module " + m.moduleName + " started")
    }
  }

  override def onStop(app: Application): Unit = {
    // Reversed so a module stops before the ones started ahead of it.
    modules.reverse.foreach { m =>
      m.lifecycle.stop()
      Logger.info("Module " + m.moduleName + " stopped")
    }
  }
}
