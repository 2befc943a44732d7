/*
 * Receive element that passes its polled element to onUndeliveredElement, with the continuation's
 * context, once a removal succeeds.
 */
package unnamed

internal class UndeliveredReceiveElement<E>(
    pollResult: E,
    cont: CancellableContinuation<in Unit>,
    @JvmField val onUndeliveredElement: (E) -> Unit
) : ReceiveElement<E>(pollResult, cont) {

    override fun remove() = if (!super.remove()) false else { undeliveredElement(); true }

    override fun undeliveredElement() = callUndeliveredElement(onUndeliveredElement, pollResult, cont.context)
}
