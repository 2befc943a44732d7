/*
 * A job that callers finish through complete or completeExceptionally. It attaches to an optional
 * parent, then decides once whether it handles exceptions by walking up its ancestors.
 */
package unnamed

@PublishedApi
internal open class CompletableJobImpl(parent: Job?) : JobSupport(true), CompletableJob {
    init { initParentJob(parent) }
    /**
     * Declared after the init block, so it is computed once the parent has been attached.
     */
    private val handlesExceptionF = computeHandlesException()

    override val onCancelComplete: Boolean get() = true
    override val handlesException: Boolean get() = handlesExceptionF

    private fun computeHandlesException(): Boolean {
        // Returns true at the first ancestor that handles exceptions and stops when a parent
        // handle is not a listener node.
        var current: JobSupport? = (parentHandle as? JobListenerNode)?.job
        while (current != null) {
            if (current.handlesException) return true
            current = (current.parentHandle as? JobListenerNode)?.job
        }

        return false
    }

    override fun complete() = makeCompleting(Unit)
    override fun completeExceptionally(exception: Throwable): Boolean =
        makeCompleting(CompletedExceptionally(exception))

}
