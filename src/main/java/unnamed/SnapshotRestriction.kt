package unnamed

/**
 * An enumeration for snapshot restrictions.
 */
enum class SnapshotRestriction {
    /**
     * Take snapshot not allowed.
     */
    TAKE_SNAPSHOT_NOT_ALLOWED,

    /**
     * Reset current step not allowed.
     */
    RESET_CURRENT_STEP_NOT_ALLOWED,

    /**
     * Move to next step not allowed.
     */
    MOVE_TO_NEXT_STEP_NOT_ALLOWED,

    /**
     * Invalid content detection area.
     */
    INVALID_CONTENT_DETECTION_AREA
}
