/*
 * Kinds of invalid data, one per data area, from provider and person through to tax info.
 */
package unnamed

enum class InvalidDataReason {
    INVALID_PROVIDER,
    INVALID_PERSON,
    INVALID_ADDRESS,
    INVALID_CONTACTS,
    INVALID_SELFIE,
    INVALID_DOCUMENT,
    INVALID_SECONDARY_DOCUMENT,
    INVALID_METADATA,
    INVALID_DOCUMENTS_TO_SIGN,
    INVALID_TAX_INFO,
}
