/*
 * Open holder of detection results, location metadata and an optional video URI, each overridable
 * by subclasses.
 */
package com.welrora.vision.internal

import java.net.URI
import unnamed.TimestampedLocation

internal open class VisionResult(
    open val stepResults: List<DetectionResult>,
    open val metadata: TimestampedLocation,
    open val videoUrl: URI?
)
