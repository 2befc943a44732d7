/*
 * Supplies the screen rectangle for face detection and its detection configuration.
 */
package unnamed

import android.graphics.Rect

interface FaceDetectionSettings {
    val faceDetectionArea: Rect
    val config: DetectionConfig
}
