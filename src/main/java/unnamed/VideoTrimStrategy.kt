/*
 * Passes the metadata source to the superclass, together with 59900 when videoDuration is EXTENDED
 * and 9900 otherwise.
 */
package unnamed

import com.welrora.vision.internal.v0
import com.welrora.vision.internal.v4
import com.welrora.vision.internal.domain.video.a

class VideoTrimStrategy(
    metadataSource: v0<List<v4>>,
    videoDuration: DisplayMode,
    private val stepsAmount: Int,
) : a(
    metadataSource,
    if (videoDuration == DisplayMode.EXTENDED) 59900L else 9900L
) {

    /**
     * With one step this returns 0. Otherwise it is the first image timestamp minus the recording
     * start, so 5300 and 5000 give 300.
     */
    override val List<v4>.trimmedVideoStartMs: Long
        get() = if (stepsAmount == 1) 0
        else firstImageTakenTimestamp - recordingStartTimestamp
}
