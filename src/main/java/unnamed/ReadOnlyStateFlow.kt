package unnamed

interface ReadOnlyStateFlow<T> : in3<T> {
    val value: T
    /**
     * Returns Nothing, so collecting never completes normally.
     */
    override suspend fun collect(collector: jt0<T>): Nothing
    override val replayCache: List<T>
}
