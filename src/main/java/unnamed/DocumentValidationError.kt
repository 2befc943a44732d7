/*
 * Provides MrzValidationError constants, one per document field that can fail, plus
 * INVALID_TOTAL_CHECKSUM for the total checksum.
 */
package unnamed

/**
 * Validation errors of a document's fields
 */
enum class DocumentValidationError : MrzValidationError {
    INVALID_DOCUMENT_CODE,
    INVALID_ISSUING_COUNTRY,
    INVALID_DOCUMENT_NUMBER,
    INVALID_EXPIRATION_DATE,
    INVALID_FIRST_NAMES,
    INVALID_LAST_NAMES,
    INVALID_BIRTH_DATE,
    INVALID_NATIONALITY,
    INVALID_GENDER,
    INVALID_TOTAL_CHECKSUM
}
