/*
 * Returns System.nanoTime, which suits elapsed-time measurement but is not wall-clock time.
 */
package unnamed

internal object MonotonicClock {
    val timeInNanoSeconds: Long
        get() = System.nanoTime()
}
