package unnamed

/**
 * The migration code's name for the integrity failure codes.
 */
typealias IntegrityErrorType = IntegrityStatusCode
