package unnamed

/**
 * A [CoroutineScope] that is also a [SendPort], giving access to the [channel] it sends to.
 */
public interface ChannelSender<E> : CoroutineScope, SendPort<E> {
    /**
     * Typed as SendPort, so holders of this property can only send.
     */
    public val channel: SendPort<E>
}
