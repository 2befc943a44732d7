/*
 * Exposes a singleton scope whose context is always EmptyCoroutineContext, so it carries no Job
 * and no dispatcher.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * An empty [CoroutineScope].
 */
object EmptyCoroutineScope : CoroutineScope {
    override val coroutineContext: CoroutineContext
        inline get() = EmptyCoroutineContext
}
