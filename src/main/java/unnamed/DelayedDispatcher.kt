/*
 * A sealed MainDispatcher that also implements Delay. Subclasses must supply delayed resumption
 * and an immediate variant. delay and invokeOnTimeout forward to the Delay interface defaults.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

sealed class DelayedDispatcher: MainDispatcher(), Delay {
    @Suppress("DEPRECATION_ERROR")
    @Deprecated(level = DeprecationLevel.ERROR, message = "Deprecated without replacement as an internal method never intended for public use")
    override suspend fun delay(time: Long) = super<Delay>.delay(time)

    abstract override fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<Unit>)

    abstract override val immediate: DelayedDispatcher

    override fun invokeOnTimeout(timeMillis: Long, block: Runnable, context: CoroutineContext): DisposableHandle = super<Delay>.invokeOnTimeout(timeMillis, block, context)
}
