/*
 * A shared flow that also exposes a current value, and whose collection never completes normally.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharedFlow

interface ReadOnlyStateFlow<T> : SharedFlow<T> {
    val value: T
    override suspend fun collect(collector: FlowCollector<T>): Nothing
    override val replayCache: List<T>
}
