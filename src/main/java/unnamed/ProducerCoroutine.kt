/*
 * A coroutine over a by channel that closes the channel on completion or with the cancel cause,
 * reporting the cause only if close returns false and the cause was unhandled.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

class ProducerCoroutine<E>(
    parentContext: CoroutineContext,
    channel: by<E>
) : dy<E>(parentContext, channel, true, true), zr2<E> {

    override val isActive: Boolean
        get() = super.isActive

    override fun onCancelled(cause: Throwable, handled: Boolean) {
        if (!_channel.close(cause) && !handled)
            handleCoroutineException(context, cause)
    }

    override fun onCompleted(value: Unit) {
        _channel.close()
    }
}
