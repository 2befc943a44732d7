package unnamed

/**
 * E is contravariant, so a ReceiveOrClosed of a supertype accepts subtype values.
 */
interface ReceiveOrClosed<in E> {
    /**
     * Attempts to resume the waiting receiver with the given [value].
     */
    fun tryResumeReceive(value: E, otherOp: oy1.d?): bk4?
    fun completeResumeReceive(value: E)
    val offerResult: Any
}
