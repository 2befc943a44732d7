package unnamed

/**
 * Channel with no buffer.
 *
 * This channel does not have an internal buffer and is also called a _rendezvous_ channel.
 */
internal open class RendezvousChannel<E>(onUndeliveredElement: ((E) -> Unit)?) :
    AbstractChannel<E>(onUndeliveredElement) {
    /**
     * With no buffer, it counts as both empty and full at all times.
     */
    final override fun isBufferAlwaysEmpty(): Boolean {
        return true
    }

    final override val isBufferEmpty: Boolean
        get() = true

    final override fun isBufferAlwaysFull(): Boolean {
        return true
    }

    final override val isBufferFull: Boolean
        get() = true
}
