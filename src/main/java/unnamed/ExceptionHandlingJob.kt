package unnamed

import kotlin.coroutines.CoroutineContext

/**
 * Coroutine that passes an uncaught exception on to the context's exception handling.
 */
internal open class ExceptionHandlingJob(parentContext: CoroutineContext, active: Boolean) : JobBase<Unit>(parentContext, true, active) {
    override fun handleJobException(exception: Throwable): Boolean {
        handleCoroutineException(context, exception)
        // Returning true marks the exception as handled by this job.
        return true
    }
}
