/*
 * Implements a Flow that emits nothing. collect returns at once and never calls the collector.
 */
package unnamed

object EmptyFlowCollector: Flow<Nothing> {
    override suspend fun collect(collector: FlowCollector<Nothing>) = Unit
}
