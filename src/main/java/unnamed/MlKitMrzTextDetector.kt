/*
 * Turns a callback-based credential client into a suspending text detector. awaitDetection submits
 * the frame's image, converts the result into a one-element list through toList, and resumes the
 * coroutine with the caller's map applied to it. Failures are resumed as exceptions, with two
 * cases replaced by r5.g carrying a FailureReason.
 */
package unnamed

import com.welrora.vision.internal.e5
import com.welrora.vision.internal.g5
import com.welrora.vision.internal.i1
import com.welrora.vision.internal.r5
import com.welrora.vision.internal.toRectangle
import com.welrora.vision.internal.y4
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class MlKitMrzTextDetector(
    private val detector: CredentialClient,
    private val playServicesAvailable: e5
) : MrzTextDetector() {

    /**
     * Builds one i1.b from the whole text and a list pairing each block's text with its rectangle.
     */
    private fun CredentialsFetcher.toList(): List<i1.b> {
        val text = this.creds
        val textBlocks = this.textBlocks

        // Blocks without a bounding box get an empty rectangle
        return listOf(i1.b(text, textBlocks.map { block ->
            block.text to (block.boundingBox?.toRectangle() ?: g5(0, 0, 0, 0))
        }))
    }

    override suspend fun awaitDetection(
        frame: y4,
        map: (List<i1.b>) -> List<i1>
    ): List<i1> {
        // suspendCoroutine is not cancellable, so the coroutine waits until one of the listeners
        // fires.
        return suspendCoroutine { continuation ->
            detector.requestCredentials(frame.image)
                .addOnSuccessListener {
                    continuation.resume(map(it.toList()))
                }
                .addOnFailureListener {
                    val exception = when {
                        // Code 14 is tested before play-services availability, so it wins when
                        // both apply; any other failure passes through unchanged.
                        it is CodedException && it.code == 14 -> r5.g(
                            listOf(FailureReason.RECOGNITION_MODELS_NOT_DOWNLOADED)
                        )
                        !playServicesAvailable.get() -> r5.g(
                            listOf(FailureReason.GOOGLE_PLAY_SERVICES_NOT_AVAILABLE)
                        )
                        else -> it
                    }
                    continuation.resumeWithException(exception)
                }
        }
    }

    override fun close() {
        // Releases the underlying client; the detector is not usable afterwards.
        detector.close()

    }
}
