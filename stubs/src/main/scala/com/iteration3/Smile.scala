// Stand-in for the outside framework's entry object (com.iteration3.Smile): a Guice 3 injector
// behind grab and the named lookups, the server-mode flag that module lifecycles read, and the
// actor system of the program's actors.
package com.iteration3

import akka.actor.ActorSystem
import com.google.inject.{Guice, Injector, Key, Module}
import com.google.inject.name.Names
import play.api.libs.json.Writes
import scala.reflect.ClassTag

object Smile {
  @volatile private var injector: Injector = Guice.createInjector()
  @volatile private var serverMode = false

  @volatile private var system: Option[ActorSystem] = None

  /** Builds the injector from the program's binders; the program's start calls it first. */
  def setup(serverMode: Boolean, modules: Module*): Unit = synchronized {
    this.serverMode = serverMode
    injector = Guice.createInjector(modules: _*)
    system.foreach(_.shutdown())
    system = None
  }

  /** The actor system the program's actors run in, made on first use after each setup. */
  def actorSystem: ActorSystem = synchronized {
    if (system.isEmpty) system = Some(ActorSystem("smile"))
    system.get
  }

  def isServerMode: Boolean = serverMode

  /** For files that import only Smile._; beside smile._ the ObjectIdWrites object is the more specific. */
  implicit val idWrites: Writes[smile.ObjectId] = smile.ObjectIdWrites

  def grab[T]()(implicit ct: ClassTag[T]): T = injector.getInstance(ct.runtimeClass.asInstanceOf[Class[T]])

  /** The instance bound with @Named(name); throws when there is none. */
  def grabWithNamedAnnotated[T](name: String)(implicit ct: ClassTag[T]): T =
    injector.getInstance(Key.get(ct.runtimeClass.asInstanceOf[Class[T]], Names.named(name)))

  def instanceOfWithNamedAnnotated[T: ClassTag](name: String): T = grabWithNamedAnnotated[T](name)
}
