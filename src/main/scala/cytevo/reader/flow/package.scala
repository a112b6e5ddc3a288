package cytevo.reader

package object flow {
  /** The flow reader's domain logic is the engine's flow rules. */
  type DomainLogicRef = com.quamevex.valeydomain.domainlogic.FlowDomainLogic
}
