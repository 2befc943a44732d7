package unnamed

/**
 * A [ReadOnlyStateFlow] that is also a [MutableReplayFlow] and whose value can be set.
 */
public interface MutableReplayState<T>: ReadOnlyStateFlow<T>, MutableReplayFlow<T> {
    /**
     * Sets without condition; compareAndSet updates only when the current value matches.
     */
    override var value: T

    /**
     * Sets the value to [update] if the current value equals [expect] and returns whether it did.
     */
    public fun compareAndSet(expect: T, update: T): Boolean
}
