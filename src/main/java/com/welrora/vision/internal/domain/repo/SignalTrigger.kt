package com.welrora.vision.internal.domain.repo

import com.welrora.vision.internal.Consumer2
import com.welrora.vision.internal.ErrorType
import com.welrora.vision.internal.ScannerError
import com.welrora.vision.internal.Subscribable

/**
 * A trigger that notifies its subscribed listener each time it consumes a signal.
 */
class SignalTrigger : Consumer2<Unit>, Subscribable {
    private var listener: (suspend (Unit) -> Unit)? = null

    /**
     * Only one listener is kept; a later subscribe replaces the earlier one.
     */
    override fun subscribe(listener: suspend (Unit) -> Unit) {
        this.listener = listener
    }

    /**
     * With no listener subscribed, consuming a signal fails with TAKE_SNAPSHOT_NOT_ALLOWED instead
     * of being dropped.
     */
    override suspend fun consume(input: Unit) {
        listener?.invoke(Unit)
            ?: throw ScannerError.ScannerErrorDetails(errorType = ErrorType.TAKE_SNAPSHOT_NOT_ALLOWED)
    }

    override fun get() {
        // The trigger carries no data of its own.
    }
}
