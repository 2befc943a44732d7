/*
 * Immutable progress snapshot: a long value and a finished flag, defaulting to zero and false.
 */
package unnamed

class ProgressState @JvmOverloads constructor(val currentValue: Long = 0, val isFinish: Boolean = false)
