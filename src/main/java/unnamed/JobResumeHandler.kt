package unnamed

/**
 * Resumes [continuation] with the job's final result once the job completes.
 */
class JobResumeHandler<T>(
    val continuation: CancellableContinuation<T>
) : JobListenerNode() {
    override fun invoke(cause: Throwable?) {
        // The result is read from the job's state, not from cause, so a normal result is still
        // delivered.
        val state = job.state
        // Exceptional completion resumes the continuation with the stored cause; any other state
        // is unboxed as the value.
        if (state is CompletedExceptionally) {
            continuation.resumeWith(Result.failure(state.cause))
        } else {
            @Suppress("UNCHECKED_CAST")
            val resultValue = state.unboxState() as T
            continuation.resumeWith(Result.success(resultValue))
        }
    }
}
