/*
 * Chooses where a recording is trimmed to start, using the timestamps of its captured entries. The
 * start is taken one second before the earliest r4 entry that is not the first image, measured
 * from recording start, and a fixed maximum length goes to the base class.
 */
package unnamed

import com.welrora.vision.internal.e
import com.welrora.vision.internal.r4
import com.welrora.vision.internal.v0
import com.welrora.vision.internal.v4
import com.welrora.vision.internal.domain.video.a

internal class LivenessVideoTrimmer(
    metadataSource: v0<List<v4>>
) : a(metadataSource, DUMMY_MAX_VIDEO_LENGTH) {

    // Earliest liveness image, leaving out the very first image taken
    private val List<v4>.firstLivenessImageTakenTimestamp: Long
        get() = filterIsInstance<r4>()
            .filterNot { it.timestamp == firstImageTakenTimestamp }
            .minOfOrNull(r4::timestamp)
            ?: throw e.e.a

    /**
     * Example: an entry at 15000 with recording start 10000 gives 15000 - 10000 - 1000 = 4000 ms.
     */
    override val List<v4>.trimmedVideoStartMs: Long
        get() = firstLivenessImageTakenTimestamp - recordingStartTimestamp - TRIMMER_OFFSET_MS

    companion object {
        private const val DUMMY_MAX_VIDEO_LENGTH = 9900L
        private const val TRIMMER_OFFSET_MS = 1000L
    }

}
