/*
 * Wraps a downstream FlowCollector so each value is emitted with emitContext. The thread-context
 * elements are computed once at construction and passed, with the value, to
 * CoroutineUtils.withContextUndispatched on every emit.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

internal class ContextPreservingCollector<in T>(
    downstream: FlowCollector<T>,
    private val emitContext: CoroutineContext
): FlowCollector<T> {
    private val threadContext: Any = threadContextElements(emitContext)
    private val collectAction: suspend (T) -> Unit = { value -> downstream.emit(value) }

    override suspend fun emit(value: T) {
        CoroutineUtils.withContextUndispatched(
            emitContext,
            value,
            threadContext,
            collectAction
        )
    }
}
