/*
 * A context element whose update returns a state S that the matching restore receives back as
 * oldState.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

internal interface ThreadContextHolder<S : Any?> : CoroutineContext.Element {
    fun updateThreadContext(context: CoroutineContext): S

    fun restoreThreadContext(context: CoroutineContext, oldState: S)
}
