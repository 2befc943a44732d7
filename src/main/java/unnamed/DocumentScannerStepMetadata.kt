/*
 * Records one scanning step's time, its optional coordinate pair, the file side and an angle flag.
 */
package unnamed

import java.util.Date

data class DocumentScannerStepMetadata(
    override val timestamp: Date,
    override val location: Pair<Double, Double>?,
    val fileSide: FileSide,
    val isAngled: Boolean
) : TimestampedLocation(timestamp, location)
