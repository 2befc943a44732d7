package unnamed

/**
 * Possible errors of personal data validation.
 */
enum class PersonalDataValidationError {
    INVALID_FIRST_NAME,
    INVALID_LAST_NAME,
    INVALID_GENDER,
    /**
     * Nationality and birth country are separate codes, each with its own error.
     */
    INVALID_NATIONALITY_CODE,
    INVALID_BIRTH_DATE,
    INVALID_BIRTH_COUNTRY_CODE
}
