/*
 * List node for a waiting sender that exposes a poll result, can be resumed or closed, and by
 * default ignores undelivered elements.
 */
package unnamed

abstract class SendWaiter : ListNode() {
    abstract fun getPollResult(): Any?
    abstract fun tryResumeSend(otherOp: ListNode.NodeOp?): ResumeToken?
    abstract fun completeResumeSend()
    abstract fun resumeSendClosed(closed: Closed<*>)
    open fun undeliveredElement() {}
}
