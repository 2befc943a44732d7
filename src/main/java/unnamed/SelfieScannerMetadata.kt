/*
 * Value holder for a selfie scan's timestamp and optional location pair, both forwarded to
 * TimestampedLocation.
 */
package unnamed

import java.util.Date

data class SelfieScannerMetadata(
    override val timestamp: Date,
    override val location: Pair<Double, Double>?
) : TimestampedLocation(timestamp, location)
