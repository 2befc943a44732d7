package unnamed

/**
 * An enumeration for invalid media cases.
 */
enum class InvalidMediaReason {
    /**
     * Invalid image.
     */
    INVALID_IMAGE,

    /**
     * Invalid timestamp.
     */
    INVALID_TIMESTAMP,

    /**
     * Invalid location.
     */
    INVALID_LOCATION,

    /**
     * Invalid video length.
     */
    INVALID_VIDEO_LENGTH,

    /**
     * Invalid video location.
     */
    INVALID_VIDEO_LOCATION
}
