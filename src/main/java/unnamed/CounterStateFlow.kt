/*
 * Holds an Int state flow in which increment reads the last value, adds to it and re-emits it
 * under one lock, so a value of 5 with increment(3) emits 8.
 */
package unnamed

class CounterStateFlow(
    initialValue: Int
) : ReadOnlyStateFlow<Int>, SharedFlowBase<Int>(1, Int.MAX_VALUE, BufferOverflow.DROP_OLDEST) {
    init {
        tryEmit(initialValue)
    }

    override val value: Int get() = synchronized(this) { lastReplayedLocked as Int }

    fun increment(delta: Int): Boolean = synchronized(this) { tryEmit(lastReplayedLocked as Int + delta) }
}
