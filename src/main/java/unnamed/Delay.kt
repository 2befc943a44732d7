package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * A dispatcher that can schedule resuming a continuation after a delay.
 */
interface Delay {
    /**
     * Suspends for [time] milliseconds; returns at once when [time] is not positive.
     */
    @Deprecated(
        message = "Deprecated without replacement as an internal method never intended for public use",
        level = DeprecationLevel.ERROR
    )
    /**
     * Suspends cancellably. A zero or negative time returns at once without suspending.
     */
    suspend fun delay(time: Long) {
        if (time <= 0) return // don't delay
        return suspendCoroutineUninterceptedOrReturn { uCont ->
            // resume mode 1: cancellable
            val cancellable = CancellableContinuationImpl<Unit>(uCont.intercepted(), 1)
            cancellable.initCancellability()
            scheduleResumeAfterDelay(time, cancellable)
            // suspendCoroutineUninterceptedOrReturn suspends only if this value is the suspension
            // marker. Otherwise the result is returned directly.
            cancellable.getResult()
        }
    }

    fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<Unit>)

    /**
     * By default this forwards to DefaultDelay. Implementations can override it.
     */
    fun invokeOnTimeout(timeMillis: Long, block: Runnable, context: CoroutineContext): DisposableHandle =
        DefaultDelay.invokeOnTimeout(timeMillis, block, context)
}
