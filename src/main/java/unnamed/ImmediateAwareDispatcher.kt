package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.jvm.JvmField

/**
 * Dispatches blocks through a [DispatchQueue]. Dispatch is needed when the immediate main
 * dispatcher needs it or when the queue cannot run.
 */
internal class ImmediateAwareDispatcher : CoroutineDispatcher() {

    @JvmField
    internal val queue = DispatchQueue()

    override fun isDispatchNeeded(context: CoroutineContext): Boolean {
        // Dispatches if Main.immediate requires it. Otherwise the block runs inline only when the
        // queue can run.
        return if (Dispatchers.Main.immediate.isDispatchNeeded(context)) true else !queue.canRun()
    }

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        queue.dispatchAndEnqueue(context, block)
    }
}
