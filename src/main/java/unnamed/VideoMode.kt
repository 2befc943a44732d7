package unnamed

/**
 * Video and audio modes.
 */
enum class VideoMode {
    NONE,
    /**
     * Video without audio; there is no audio-only mode.
     */
    VIDEO_ONLY,
    VIDEO_WITH_AUDIO
}
