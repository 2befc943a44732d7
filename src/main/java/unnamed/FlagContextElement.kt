/*
 * Coroutine context element holding a mutable boolean flag, found in a context through its
 * companion Key.
 */
package unnamed

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

@PublishedApi
internal class FlagContextElement : AbstractCoroutineContextElement(Key) {
    @JvmField
    var enabled = false

    companion object Key : CoroutineContext.Key<FlagContextElement>
}
