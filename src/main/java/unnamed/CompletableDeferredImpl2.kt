/*
 * Exposes the coroutine's untyped internal await and completion results through the typed
 * CompletableDeferred API.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

internal open class CompletableDeferredImpl2<T>(parentContext: CoroutineContext, active: Boolean) : AbstractCoroutine<T>(parentContext, true, active), CompletableDeferred<T>, SelectClause1<T> {
    override suspend fun await(): T = awaitInternal() as T
    override fun getCompleted(): T = getCompletedInternal() as T
    /**
     * Returns this instance, which implements SelectClause1 itself and forwards registration to
     * the internal helper.
     */
    override val onAwait: SelectClause1<T> get() = this
    @Suppress("UNCHECKED_CAST")
    override fun <R> registerSelectClause1(select: SelectInstance<R>, block: suspend (T) -> R) = registerSelectClause1Internal(select, block)
}
