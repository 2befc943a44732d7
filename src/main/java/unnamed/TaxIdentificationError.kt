package unnamed

/**
 * An enumeration for taxpayer identification errors.
 */
enum class TaxIdentificationError {
     /**
      * The taxpayer identification number is invalid.
      */
     INVALID_TAXPAYER_IDENTIFICATION_NUMBER,
     /**
      * The taxation country code is invalid.
      */
     INVALID_TAXATION_COUNTRY_CODE
}
