package unnamed

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * Yields the thread (or thread pool) of the current coroutine dispatcher to other coroutines on the same thread pool.
 *
 * Note that this function always checks for cancellation even when it does not suspend.
 */
public suspend fun yield(): Unit  = suspendCoroutineUninterceptedOrReturn sc@ { cont ->
    val context = cont.context
    // Always check for cancellation
    context.ensureActive()
    val dispatcher = cont.intercepted() as? DispatchedContinuation<Unit>
    when {
        dispatcher == null -> {
            // Not a dispatched continuation -- return immediately
            Unit
        }
        dispatcher.dispatcher.isDispatchNeeded(context) -> {
            dispatcher.dispatchYield(context, Unit)
            COROUTINE_SUSPENDED
        }
        else -> {
            // Flag set by the dispatcher while handling dispatchYield
            val flag = FlagContextElement()
            dispatcher.dispatchYield(context + flag, Unit)
            when {
                flag.enabled -> if (dispatcher.yieldUndispatched()) COROUTINE_SUSPENDED else Unit
                else -> COROUTINE_SUSPENDED
            }
        }
    }
}
