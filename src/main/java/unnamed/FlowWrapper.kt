package unnamed

import kotlin.coroutines.coroutineContext

/**
 * Wraps a [Flow] and throws a CancellationException if the caller's coroutine context becomes
 * cancelled.
 */
internal class CancellableFlow<T>(flow: Flow<T>) : CancellationAwareFlow<T> {
    val flow: Flow<T>

    init {
        this.flow = flow
    }

    override suspend fun collect(collector: FlowCollector<T>) {
        flow.collect(CollectorAdapter(collector))
    }

    internal class CollectorAdapter<T>(private val collector: FlowCollector<T>) :
        FlowCollector<T> {

        override suspend fun emit(value: T) {
            // Checked before every value, so collection stops with a CancellationException once
            // the caller is cancelled, even if upstream never suspends.
            coroutineContext.ensureActive()
            collector.emit(value)
        }
    }
}
