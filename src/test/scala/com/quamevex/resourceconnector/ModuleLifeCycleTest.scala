/*
 * Checks the order in which the data, connector and domain lifecycles call their hooks, each test
 * override appending a name to the shared calls buffer. In server mode start precedes serverStart
 * and serverStop precedes stop, and the connector and domain lifecycles bring their queues up
 * twice and down twice; outside server mode only start and stop run.
 */
package com.quamevex.resourceconnector

import com.iteration3.Smile
import com.quamevex.resourcecdata.ResourceConnectorDataLifeCycleTrait
import com.quamevex.resourceconnectordomain.ResourceConnectorDomainLifeCycle
import org.junit.Assert._
import org.junit.{After, Test}
import scala.collection.mutable.ListBuffer

class ModuleLifeCycleTest {
  /**
   * JUnit builds a fresh test instance for each test, so each test starts with an empty buffer.
   */
  val calls = ListBuffer[String]()

  class Data extends ResourceConnectorDataLifeCycleTrait {
    override def onStart() { calls += "start" }
    override def onServerStart() { calls += "serverStart" }
    override def onStop() { calls += "stop" }
    override def onServerStop() { calls += "serverStop" }
  }

  class Connector extends ResourceConnectorLifeCycle {
    override def startAllCommandQueues(): Unit = calls += "queuesUp"
    override def stopAllCommandQueues(): Unit = calls += "queuesDown"
  }

  class Domain extends ResourceConnectorDomainLifeCycle {
    override def startAllCommandQueues(): Unit = calls += "queuesUp"
    override def stopAllCommandQueues(): Unit = calls += "queuesDown"
  }

  /**
   * Resets Smile to client mode so that no later test inherits server mode.
   */
  @After def clientMode(): Unit = Smile.setup(serverMode = false)

  @Test def serverHooksRunAfterStartAndBeforeStop(): Unit = {
    Smile.setup(serverMode = true)
    val data = new Data
    data.start(); data.stop()
    assertEquals(List("start", "serverStart", "serverStop", "stop"), calls.toList)
    for (lifecycle <- List(new Connector, new Domain)) {
      calls.clear()
      lifecycle.start(); lifecycle.stop()
      // the queues come up before the hooks and again from the server hook; stop mirrors it
      assertEquals(List("queuesUp", "queuesUp", "queuesDown", "queuesDown"), calls.toList)
    }
  }

  @Test def outsideServerModeOnlyThePlainHooksRun(): Unit = {
    Smile.setup(serverMode = false)
    val data = new Data
    data.start(); data.stop()
    new Connector().start()
    assertEquals(List("start", "stop"), calls.toList)
  }
}
