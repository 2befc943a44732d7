/*
 * Groups Datadog setup failures into one sealed hierarchy, so callers can match exhaustively on
 * the not-imported, already-initialized and invalid-tenant cases, each carrying a message and
 * optional cause.
 */
package unnamed

internal sealed class DatadogException(message: String, cause: Throwable?) :
    Throwable(message, cause) {

    data class DatadogNotImported(override val message: String, override val cause: Throwable? = null) : DatadogException(message, cause)
    data class DatadogAlreadyInitialized(override val message: String, override val cause: Throwable? = null) :
        DatadogException(message, cause)

    data class InvalidTenantId(override val message: String, override val cause: Throwable? = null) : DatadogException(message, cause)
}
