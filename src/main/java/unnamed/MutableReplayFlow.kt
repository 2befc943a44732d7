/*
 * A shared flow that callers can also emit into, offering suspending and non-suspending emission
 * and a replay cache that can be reset.
 */
package unnamed

interface MutableReplayFlow<T> : SharedFlow<T>, FlowCollector<T> {
    override suspend fun collect(collector: FlowCollector<T>): Nothing
    override val replayCache: List<T>

    suspend override fun emit(value: T)

    public val subscriptionCount: ReadOnlyStateFlow<Int>

    public fun tryEmit(value: T): Boolean

    public fun resetReplayCache()
}
