/*
 * Tax details that validate themselves, returning each failed check as a TaxIdentificationError;
 * an empty list means both fields pass.
 */
package unnamed

data class TaxInfo @JvmOverloads constructor(
    var taxationCountryCode: String? = null,
    var taxpayerIdentificationNumber: String? = null,
) : ErrorValidator<TaxIdentificationError> {

    override fun validate(): List<TaxIdentificationError> {
        val errors = mutableListOf<TaxIdentificationError>()

        if (!isTaxpayerIdentificationNumberValid()) errors.add(TaxIdentificationError.INVALID_TAXPAYER_IDENTIFICATION_NUMBER)
        if (!isCountryCodeSupported()) errors.add(TaxIdentificationError.INVALID_TAXATION_COUNTRY_CODE)

        return errors
    }

    /**
     * A null country code counts as unsupported without consulting CountryCodes.
     */
    private fun isCountryCodeSupported(): Boolean = taxationCountryCode?.let {
        CountryCodes.isSupportedCountry(it)
    } ?: false

    /**
     * Null, empty or whitespace-only numbers are all invalid.
     */
    private fun isTaxpayerIdentificationNumberValid(): Boolean = taxpayerIdentificationNumber?.isNotBlank() ?: false
}
