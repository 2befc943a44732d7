/*
 * Running this resumes the given continuation with Unit by calling resumeUndispatched with the
 * dispatcher as receiver. That call resumes it on the calling thread instead of dispatching it
 * again.
 */
package unnamed

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineDispatcher

/**
 * For coroutine utility.
 */
class ResumeRunnable(
    private val dispatcher: CoroutineDispatcher,
    private val continuation: CancellableContinuation<Unit>
) : Runnable {

    override fun run() {
        with(continuation) { dispatcher.resumeUndispatched(Unit) }
    }
}
