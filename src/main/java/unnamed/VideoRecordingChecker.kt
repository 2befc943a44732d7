/*
 * Validates a recording's metadata. Coordinates must lie within the latitude and longitude ranges,
 * and the file's stored duration must be readable and under the limit for its duration setting.
 */
package unnamed

import android.media.MediaMetadataRetriever

class VideoRecordingChecker : VideoRecordingValidator{

    /**
     * A recording with no location counts as valid.
     */
    override fun isLocationValid(videoRecording: VideoRecording): Boolean =
        videoRecording.location?.let { (lat, lon) ->
            (lat in -90.0..90.0) && (lon in -180.0..180.0)
        } ?: true

    override fun isDurationConsistent(videoRecording: VideoRecording): Boolean {
        // Any failure while reading the file yields null, so the duration check returns false.
        val videoDuration = runCatching {
            val mediaMetadataRetriever = MediaMetadataRetriever()

            mediaMetadataRetriever.setDataSource(videoRecording.url.path)

            mediaMetadataRetriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_DURATION)?.toInt()
        }.getOrNull()
        // Duration metadata is in milliseconds
        return videoDuration != null
                && (videoRecording.duration != VideoDuration.DEFAULT || videoDuration < 10000)
                && (videoRecording.duration != VideoDuration.EXTENDED || videoDuration < 60000)
    }
}
