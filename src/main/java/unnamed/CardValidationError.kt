/*
 * Error categories for a card's type, issue date or images.
 */
package unnamed

enum class CardValidationError {
    INVALID_TYPE,
    INVALID_ISSUE_DATE,
    INVALID_IMAGES
}
