/*
 * Runs face detection on a frame through the inherited awaitDetection and converts each detected
 * face into an n3.b built from its bounding box, eye-open flag and confidence.
 */
package unnamed

import com.welrora.vision.internal.e5
import com.welrora.vision.internal.n3
import com.welrora.vision.internal.y4

/**
 * Face detector backed by [ImageDetector]; detected faces are mapped to results by [toFastDetections].
 */
class PlayServicesFaceDetector(
    detector: ImageDetector,
    playServicesAvailable: e5
) : BaseFaceDetector(detector, playServicesAvailable) {

    /**
     * Keeps input order and count, so an empty face list gives an empty result.
     */
    private fun toFastDetections(faces: List<DetectedFace>): List<n3.b> = faces.map {
        n3.b(
            it.boundingBox.toFaceBox(),
            it.areEyesOpen(),
            it.confidence
        )
    }

    override suspend fun detect(frame: y4): List<n3.b> {
        return awaitDetection(frame) { toFastDetections(it) }
    }
}
