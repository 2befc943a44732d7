/*
 * A cancellation exception that carries the cancelled Job, compares equal by message, job and
 * cause, and records no stack trace.
 */
package unnamed

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CopyableThrowable
import kotlinx.coroutines.Job

internal class JobCancellationException(
    message: String?,
    cause: Throwable?,
    @JvmField val job: Job
) : CancellationException(message), CopyableThrowable<JobCancellationException> {

    init {
        if (cause != null) { initCause(cause) }
    }

    override fun createCopy(): JobCancellationException? {
        // Returning null tells the coroutines library not to copy this exception during
        // stack-trace recovery.
        return null
    }

    override fun fillInStackTrace(): Throwable {
        // An empty stack means construction never walks the stack.
        setStackTrace(emptyArray())
        return this
    }

    override fun equals(other: Any?): Boolean =
        other === this ||
                other is JobCancellationException && other.message == message && other.job == job && other.cause == cause

    override fun hashCode(): Int = (message!!.hashCode() * 31 + job.hashCode()) * 31 + (cause?.hashCode() ?: 0)

    override fun toString(): String = super.toString() + "; job=" + job
}
