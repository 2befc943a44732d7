/*
 * Coroutine builders. async and launch choose a lazy or an eager coroutine from the start mode,
 * start it with the block and return it as the handle. withContext merges the given context into
 * the caller's and picks the cheapest path by comparing the two. The dispatcher invoke operator
 * delegates to withContext.
 */
package unnamed

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

fun <T> CoroutineScope.async(context: CoroutineContext = kotlin.coroutines.EmptyCoroutineContext,
                             start : CoroutineStart = CoroutineStart.DEFAULT,
                             block: suspend CoroutineScope.() -> T) : Deferred<T> {
    val newContext = newCoroutineContext(context)
    // Only lazy modes hand the block to the coroutine's constructor; every mode still passes it to
    // start below.
    val coroutine = if (start.isLazy)
        LazyDeferredCoroutine(newContext, block) else
        CompletableDeferredImpl2(newContext, true)
    coroutine.start(start, coroutine, block)
    return coroutine
}

fun CoroutineScope.launch(context: CoroutineContext = kotlin.coroutines.EmptyCoroutineContext,
                          start : CoroutineStart = CoroutineStart.DEFAULT,
                          block: suspend CoroutineScope.() -> Unit
): Job {
    val newContext = newCoroutineContext(context)
    val coroutine = if (start.isLazy) LazyCoroutine(newContext, block)
                    else ExceptionHandlingJob(newContext, true)
    coroutine.start(start, coroutine, block)
    return coroutine
}

suspend fun <T> withContext(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T {
    return suspendCoroutineUninterceptedOrReturn sc@{ uCont ->
        val oldContext = uCont.context
        val newContext = oldContext.newCoroutineContext(context)
        // Handle a fast path when context is not changing and the execution can be performed
        newContext.ensureActive()
        // Same context: the block runs in place and returns its value, or the suspension marker if
        // it suspends.
        if (newContext === oldContext) {
            val coroutine = SameContextCoroutine(newContext, uCont)
            return@sc coroutine.startUndispatchedOrReturn(coroutine, block)
        }
        // Check if we are not switching dispatcher
        if (newContext[ContinuationInterceptor.Key] == oldContext[ContinuationInterceptor.Key]) {
            val coroutine = SameDispatcherCoroutine(newContext, uCont)
            // Same dispatcher but other elements differ. Thread-context elements are installed for
            // the undispatched start and restored in finally, even if the block throws or
            // suspends.
            val oldState = updateThreadContext(newContext, null)
            try {
                return@sc coroutine.startUndispatchedOrReturn(coroutine, block)
            } finally {
                restoreThreadContext(newContext, oldState)
            }
        }
        // Slow path -- switch dispatchers
        val coroutine = DispatchedCoroutine(newContext, uCont)
        // Different dispatcher: the block is dispatched, and getResult returns a value that is
        // already finished or suspends the caller.
        block.startCoroutineCancellable(coroutine, coroutine)
        coroutine.getResult()
    }
}

suspend inline operator fun <T> CoroutineDispatcher.invoke(noinline block: suspend CoroutineScope.() -> T): T
    = withContext(this, block)
