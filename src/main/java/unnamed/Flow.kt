/*
 * Stream of values pushed into a collector by a suspending collect.
 */
package unnamed

interface Flow<out T> {
    suspend fun collect(collector: FlowCollector<T>)
}
