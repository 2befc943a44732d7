/*
 * Contract for a party in a select: it reports and attempts selection, resumes with an exception,
 * registers handles for disposal and exposes its continuation.
 */
package unnamed

import kotlin.coroutines.Continuation

interface SelectInstance<in Q> {
    fun isSelected(): Boolean
    fun trySelect(): Boolean
    fun trySelectOther(otherOp: ListNode.NodeOp): Any?
    fun performAtomicTrySelect(desc: AtomicDesc): Any?
    fun resumeSelectWithException(exception: Throwable)
    fun disposeOnSelect(handle: DisposableHandle2)
    fun getCompletion(): Continuation<Q>
}
