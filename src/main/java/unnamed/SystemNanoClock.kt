package unnamed

/**
 * An implementation of [NanoTimeSource] that gets the current time from [System.nanoTime]
 */
public object SystemNanoClock : NanoTimeSource() {
    /**
     * Monotonic, so use it only for elapsed time, never wall-clock time.
     */
    public override fun nanoTime(): Long = System.nanoTime()
}
