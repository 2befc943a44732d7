package unnamed

/**
 * Lists location failures; only an invalid location is defined.
 */
enum class LocationError {
    INVALID_LOCATION,
}
