/*
 * Cancel handler that disposes its wrapped handle when invoked; the cause is ignored.
 */
package unnamed

class DisposeOnCancel(
    @JvmField val handle: DisposableHandle
) : CancelHandler() {
    override fun invoke(cause: Throwable?) = handle.dispose()
    override fun toString(): String = "DisposeOnCancel[$handle]"
}
