package unnamed

/**
 * Disposes the given handle when invoked.
 */
internal class DisposeOnCancelHandler(
    private val handle: DisposableHandle
) : JobListenerNode() {
    /**
     * cause is ignored. The handle is disposed on every invocation.
     */
    override fun invoke(cause: Throwable?) {
        handle.dispose()
    }
}
