/*
 * Flow with a replay cache whose collect never returns normally.
 */
package unnamed

interface SharedFlow<T> : Flow<T> {
    val replayCache: List<T>

    override suspend fun collect(collector: FlowCollector<T>): Nothing
}
