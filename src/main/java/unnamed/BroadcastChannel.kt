/*
 * Declares a channel that can be cancelled with an optional cause and hands out a v33 through
 * openSubscription.
 */
package unnamed

import java.util.concurrent.CancellationException

public interface BroadcastChannel<E> : zj3<E> {

    public fun cancel(cause: CancellationException?)

    @Deprecated(level = DeprecationLevel.HIDDEN, message = "Binary compatibility only")
    public fun cancel(cause: Throwable?): Boolean

    public fun openSubscription(): v33<E>
}
