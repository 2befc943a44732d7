/*
 * Wraps a continuation so it runs under another coroutine context and forwards every resume
 * unchanged. For stack-trace walking, it reports the wrapped continuation as its caller frame and
 * adds no element of its own.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.jvm.internal.CoroutineStackFrame

internal class ContinuationWrapper<T>(
        private val delegate: Continuation<T>,
        override val context: CoroutineContext
) : Continuation<T>, CoroutineStackFrame {

    override val callerFrame: CoroutineStackFrame?
        get() = delegate as? CoroutineStackFrame
    override val stackTraceElement: StackTraceElement?
        get() = null

    override fun resumeWith(result: Result<T>) =
            delegate.resumeWith(result)
}
