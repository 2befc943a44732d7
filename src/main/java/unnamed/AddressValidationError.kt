/*
 * Names five address fields whose values can be reported invalid.
 */
package unnamed

enum class AddressValidationError {
    INVALID_STREET,
    INVALID_STREET_NUMBER,
    INVALID_POSTAL_CODE,
    INVALID_CITY,
    INVALID_COUNTRY_CODE
}
