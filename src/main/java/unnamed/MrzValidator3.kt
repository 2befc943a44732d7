/*
 * Checks a parsed machine-readable-zone record field by field and returns every rule it breaks.
 * validate accepts only ParsedMrtdMrz and runs ten independent private checks, each giving one
 * DocumentValidationError or null, then keeps the non-null ones in a fixed order. All checks share
 * the supported-country map, read through its values, and the injected check-digit verifier used
 * for dates, document number and total checksum.
 */
package unnamed

/**
 * Validates MRZ data using various checks on fields.
 *
 */
class MrzValidator3(
    private val supportedCountries: Map<String, String> = CountryRegistry().getSupportedCountries(),
    private val checksumValidator: CheckDigitVerifier = CheckDigitVerifier()
) : MrzValidationRule<DocumentValidationError> {

    // True when the string contains a character other than '0'..'9'
    private fun String.isDigitsOnly(): Boolean = !this.all { it in '0'..'9' }

    // True when the string contains a character other than 'A'..'Z'
    private fun String.isAlphaUpper(): Boolean = !this.all { it in 'A'..'Z' }

    /**
     * Matches the code against the map's values only and ignores the keys; an empty map makes
     * every country unsupported, so issuing country and nationality both fail.
     */
    private fun isUnsupportedCountry(country: String) = supportedCountries.isEmpty() || supportedCountries.none { (_, isoCode) -> isoCode == country }

    /**
     * True when the list has no names, or any name is empty or holds a character outside A..Z,
     * since isAlphaUpper is true on such a character; listOf("ANNA") passes, listOf("ANNA", "")
     * fails.
     */
    private fun List<String>.isNameListBlank() = isEmpty() || any { it.isEmpty() || it.isAlphaUpper() }

    private fun validateDocumentCode(mrz: ParsedMrtdMrz): DocumentValidationError? =
        run error@{
            // Validate document code
            mrz.documentCode.run {
                // Accepts one or two characters from A..Z: "P" and "ID" pass, "ABC" fails on
                // length and "I1" fails on its digit.
                when {
                    this.isEmpty() -> return@error DocumentValidationError.INVALID_DOCUMENT_CODE
                    this.length > 2 -> return@error DocumentValidationError.INVALID_DOCUMENT_CODE
                    this.isAlphaUpper() -> return@error DocumentValidationError.INVALID_DOCUMENT_CODE
                }
                null
            }
        }

    private fun validateFirstNames(mrz: ParsedMrtdMrz): DocumentValidationError? =
        run error@{
            // Verify first names - same check as the last names
            mrz.firstNames.run {
                when {
                    isNameListBlank() -> DocumentValidationError.INVALID_FIRST_NAMES
                    else -> null
                }
            }
        }

    private fun validateLastNames(mrz: ParsedMrtdMrz): DocumentValidationError? =
        run error@{
            // Verify last names - each must be non-empty and consist of uppercase letters only
            mrz.lastNames.run {
                when {
                    isNameListBlank() -> DocumentValidationError.INVALID_LAST_NAMES
                    else -> null
                }
            }
        }

    private fun validateIssuingCountry(mrz: ParsedMrtdMrz): DocumentValidationError? =
        run error@{
            // Validate issuing country - make sure this is a supported country
            mrz.issuingCountry.run {
                when {
                    isUnsupportedCountry(this) -> DocumentValidationError.INVALID_ISSUING_COUNTRY
                    else -> null
                }
            }
        }

    private fun validateNationality(mrz: ParsedMrtdMrz): DocumentValidationError? =
        run error@{
            // Validate nationality - make sure this is a supported country
            mrz.nationality.run {
                when {
                    isUnsupportedCountry(this) -> DocumentValidationError.INVALID_NATIONALITY
                    else -> null
                }
            }
        }

    private fun validateBirthDate(mrz: ParsedMrtdMrz): DocumentValidationError? =
        run error@{
            // Validate birth date
            when {
                mrz.birthDate != null -> {
                    mrz.birthDateString.run {
                        when {
                            (length > 6) -> return@error DocumentValidationError.INVALID_BIRTH_DATE
                            // isDigitsOnly is true when a non-digit is present, so "9A0101" is
                            // rejected here; text shorter than six digits passes these two checks
                            // and goes on to the verifier.
                            isDigitsOnly() -> return@error DocumentValidationError.INVALID_BIRTH_DATE
                            else -> {
                                when {
                                    !checksumValidator.verify(this, mrz.birthDateChecksum) -> DocumentValidationError.INVALID_BIRTH_DATE
                                    else -> null
                                }
                            }
                        }
                    }
                }

                else -> DocumentValidationError.INVALID_BIRTH_DATE
            }
        }

    private fun validateExpirationDate(mrz: ParsedMrtdMrz): DocumentValidationError? =
        run error@{
            // French identity cards skip the expiration date check
            if ((mrz.documentCode + mrz.issuingCountry) == "IDFRA") {
                // Returning null here means such a document never reports an expiration error,
                // whatever its date fields hold.
                return@error null
            }

            // Validate expiration date
            mrz.expirationDate?.let {
                mrz.expirationDateString.apply {
                    // Success needs a non-null parsed date, text of exactly six characters with no
                    // non-digit, and a matching check digit; every other path falls through to the
                    // error below, so "30123" fails on length even with a matching check digit.
                    if (length == 6 && !isDigitsOnly()) {
                        when {
                            checksumValidator.verify(this, mrz.expirationDateChecksum) -> return@error null
                            else -> {}
                        }
                    }
                }
            }
            return@error DocumentValidationError.INVALID_EXPIRATION_DATE
        }

    /**
     * Passes when at least one character is 'F', 'M' or '<'; an empty value has none, so any
     * yields false and the error is returned.
     */
    private fun validateGender(mrz: ParsedMrtdMrz): DocumentValidationError? = mrz.gender
        .any { it == 'F' || it == 'M' || it == '<' }
        .takeIf { it == false }
        ?.let { DocumentValidationError.INVALID_GENDER }

    /**
     * Fails when the cleaned number still contains '<' or the check digit does not match; the
     * checksum is computed over the raw number, not the cleaned one.
     */
    private fun validateDocumentNumber(mrz: ParsedMrtdMrz): DocumentValidationError? =
        if ("<" in mrz.documentNumber.cleanedDocumentNumber || !checksumValidator.verify(
                mrz.documentNumber.rawDocumentNumber,
                mrz.documentNumber.documentNumberChecksum
            )
        ) DocumentValidationError.INVALID_DOCUMENT_NUMBER else null

    /**
     * takeIf on the validator itself acts only as a condition: the error is returned exactly when
     * the verifier rejects the composite content.
     */
    private fun validateTotalChecksum(mrz: ParsedMrtdMrz): DocumentValidationError? =
        takeIf { !checksumValidator.verify(mrz.totalChecksumContent, mrz.totalChecksum) }
            ?.let { DocumentValidationError.INVALID_TOTAL_CHECKSUM }

    /**
     * Every check runs even after an earlier one fails, so one document can yield several errors
     * in the order below; an empty list means all passed, and any other MrzData subtype throws
     * IllegalArgumentException.
     */
    override fun validate(parsedMrz: MrzData): List<DocumentValidationError> =
        when (parsedMrz) {
            is ParsedMrtdMrz -> listOfNotNull(
                validateDocumentCode(mrz = parsedMrz),
                validateFirstNames(mrz = parsedMrz),
                validateLastNames(mrz = parsedMrz),
                validateIssuingCountry(mrz = parsedMrz),
                validateNationality(mrz = parsedMrz),
                validateBirthDate(mrz = parsedMrz),
                validateExpirationDate(mrz = parsedMrz),
                validateGender(mrz = parsedMrz),
                validateDocumentNumber(mrz = parsedMrz),
                validateTotalChecksum(mrz = parsedMrz),
            )

            else -> throw IllegalArgumentException("This PARSED MRZ type is not supported.")
        }


}
