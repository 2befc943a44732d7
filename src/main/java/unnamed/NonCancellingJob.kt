/*
 * A completable job whose childCancelled always returns false, so it refuses cancellation coming
 * from children.
 */
package unnamed

public class NonCancellingJob(parent: Job?) : CompletableJobImpl(parent) {
    override fun childCancelled(cause: Throwable): Boolean = false
}
