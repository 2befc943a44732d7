/*
 * Pairs a time with an optional coordinate pair; subclasses may override both values.
 */
package unnamed

import java.util.Date

open class TimestampedLocation(
    open val timestamp: Date,
    open val location: Pair<Double, Double>?
)
