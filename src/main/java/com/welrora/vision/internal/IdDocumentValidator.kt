/*
 * Checks a parsed MRZ against the configured countries, in order: issuing country, then a matching
 * document type, then an allowed nationality. Only the first failing level is reported, so the
 * result holds at most one error.
 */
package com.welrora.vision.internal

import unnamed.CountrySpec
import unnamed.DocumentScannerStep
import unnamed.DocumentType
import unnamed.DocumentValidationError
import unnamed.ParsedMrz
import unnamed.ValidationError

class IdDocumentValidator(
    private val supportedCountries: List<CountrySpec>?,
    private val documentType: DocumentType
) : DocumentValidator {


    override suspend fun validate(
        stepResult: DetectionResult,
        stepConfig: StepConfig<DocumentScannerStep>
    ): Set<ValidationError> {
        // A result that is not an MRZ result with a ParsedMrz, or a null country list, yields no
        // errors.
        val parsedMrz = (stepResult as? ImageStepResult.Mrz)
            ?.mrz as? ParsedMrz ?: return emptySet()
        val country = (supportedCountries ?: return emptySet())
            .find { it.issuingCountry == parsedMrz.issuingCountry.getAlpha3Code() }
        val documentSpec = country?.idDocuments
            ?.find { it.type.getSimplified() == documentType.getSimplified() }
        val nationality = documentSpec?.nationalities
            ?.find { it == parsedMrz.nationality.getAlpha3Code() }
        // The order matters: an unknown country stops the checks, so it never also yields a
        // document-type or nationality error.
        val error: ValidationError? = when {
            country == null -> {
                when {
                    // If the parser already flagged the issuing country as invalid, no second
                    // error is added here.
                    parsedMrz.validationErrors
                        .contains(DocumentValidationError.INVALID_ISSUING_COUNTRY) -> {
                        null
                    }

                    else -> {
                        ValidationError.ISSUING_COUNTRY_NOT_SUPPORTED
                    }
                }
            }

            documentSpec == null -> {
                ValidationError.DOCUMENT_TYPE_NOT_SUPPORTED
            }

            nationality == null -> {
                when {
                    // Same rule as for the country: a nationality the parser already marked
                    // invalid adds nothing.
                    parsedMrz.validationErrors
                        .contains(DocumentValidationError.INVALID_NATIONALITY) -> {
                        null
                    }

                    else -> {
                        ValidationError.NATIONALITY_NOT_SUPPORTED
                    }
                }
            }

            else -> {
                null
            }
        }
        return error?.let { setOf(it) } ?: emptySet()
    }

    /**
     * Maps "D" to "DEU" so it can match the three-letter codes in the specs; any other code is
     * returned unchanged.
     */
    private fun String.getAlpha3Code(): String {
        return when (this) {
            "D" -> "DEU"
            else -> this
        }
    }

    /**
     * Applied to both the spec type and the configured type, so FRENCH_ID_CARD and ID_CARD match
     * each other.
     */
    private fun DocumentType.getSimplified(): DocumentType {
        return if (this == DocumentType.FRENCH_ID_CARD) {
            DocumentType.ID_CARD
        } else {
            this
        }
    }
}
