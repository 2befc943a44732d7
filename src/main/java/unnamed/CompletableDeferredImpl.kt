/*
 * Deferred result whose value or failure is passed to makeCompleting and read back by await,
 * completed or a select clause, each casting the stored result to T.
 */
package unnamed

class CompletableDeferredImpl<T>(
    parent: Job?
) : JobSupportBase(true), CompletableDeferred<T>, OnAwaitClause<T> {
    init {
        initParentJob(parent)
    }

    override suspend fun await(): T = awaitInternal() as T
    override fun complete(value: T): Boolean = makeCompleting(value)

    /**
     * Wraps the exception in CompletedExceptionally before storing it; the Boolean is whatever
     * makeCompleting returns.
     */
    override fun completeExceptionally(exception: Throwable): Boolean =
        makeCompleting(CompletedExceptionally(exception))

    override val onAwait: OnAwaitClause<T> get() = this

    override fun <R> registerSelectClause1(select: SelectInstance<R>, block: suspend (T) -> R) =
        registerSelectClause1Internal(select, block)

    @Suppress("UNCHECKED_CAST")
    override val completed: T get() = getCompletedInternal() as T
    override val onCancelComplete: Boolean get() = true
}
