/*
 * Converts each Image with the image converter, runs the fast face detector on the result, and
 * returns the detected faces. If a debug consumer is present, it first receives the list of face
 * boxes. start does nothing, and stop closes the detector.
 */
package unnamed

import android.media.Image

import com.welrora.vision.internal.c4
import com.welrora.vision.internal.g5
import com.welrora.vision.internal.h4
import com.welrora.vision.internal.n3
import com.welrora.vision.internal.o3
import com.welrora.vision.internal.r0
import com.welrora.vision.internal.r7

internal class FaceDetectionProcessor(
    private val debugInteractor: r0<List<g5>>?,
    private val faceDetectorFast: o3,
    private val imageConverter: h4,
) : c4<Image, List<n3>>,
    r7 {
    override suspend fun process(input: Image): List<n3> {
        val frame = imageConverter.toMlKitFrame(input)
        val faces = faceDetectorFast.detect(frame)

        debugInteractor?.consume(faces.map { it.faceBox })

        return faces
    }

    override fun start() {}

    override fun stop() {
        faceDetectorFast.close()
    }
}
