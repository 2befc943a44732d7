/*
 * Throwable errors for a presentation that was dismissed or should be retried.
 */
package unnamed

sealed class PresentationError : Throwable() {
    object DismissedError : PresentationError()
    object RetryError : PresentationError()
}
