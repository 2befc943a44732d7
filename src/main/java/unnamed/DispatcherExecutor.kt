/*
 * Adapts a coroutine dispatcher to the Executor interface by dispatching each runnable with an
 * empty context, and borrows the dispatcher's own string form.
 */
package unnamed

import java.util.concurrent.Executor
import kotlin.coroutines.EmptyCoroutineContext

internal class DispatcherExecutor(@JvmField val dispatcher: CoroutineDispatcher) : Executor {
    override fun execute(block: Runnable) {
        dispatcher.dispatch(EmptyCoroutineContext, block)
    }

    override fun toString(): String = dispatcher.toString()
}
