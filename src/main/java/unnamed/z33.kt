package unnamed

/**
 * E is contravariant, so a z33 of a supertype accepts subtype values.
 */
interface z33<in E> {
    /**
     * Attempts to resume the waiting receiver with the given [value].
     */
    fun tryResumeReceive(value: E, otherOp: oy1.d?): bk4?
    fun completeResumeReceive(value: E)
    val offerResult: Any
}
