/*
 * Wraps a cancellation callback so that it runs at most once, even when invoke is called
 * repeatedly or from several threads.
 */
package unnamed

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

private class InvokeOnceCancelHandler(
    private val handler: (cause: Throwable) -> Unit
) : hq1() {

    @Volatile
    private var _invoked: Int = 0

    override fun invoke(cause: Throwable) {
        // Only the first caller to flip the flag from 0 to 1 runs the handler; later calls do
        // nothing.
        if (INVOKED_UPDATER.compareAndSet(this, 0, 1)) {
            handler.invoke(cause)
        }
    }

    companion object {
        /**
         * The field is named by a string, so renaming _invoked makes newUpdater fail at runtime.
         */
        @JvmField
        val INVOKED_UPDATER =
            AtomicIntegerFieldUpdater.newUpdater(InvokeOnceCancelHandler::class.java, "_invoked")
    }
}
