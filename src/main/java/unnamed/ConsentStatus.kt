/*
 * Three-state consent: still pending, granted, or not granted.
 */
package unnamed

enum class ConsentStatus {
    PENDING,
    GRANTED,
    NOT_GRANTED
}
