/*
 * Holds a provider's name and client number and reports which of them are missing.
 */
package unnamed

data class Provider @JvmOverloads constructor(
    var name: String? = null,
    var clientNumber: String? = null
) : ErrorValidator<ProviderError> {

    /**
     * Runs both checks independently, name first, so name "" with number "12" gives
     * [INVALID_NAME]; null, empty and whitespace-only values all fail.
     */
    override fun validate(): List<ProviderError> {
        val resultValidation = mutableListOf<ProviderError>()

        if (!isNameValid())
            resultValidation.add(ProviderError.INVALID_NAME)
        if (!isClientNumberValid())
            resultValidation.add(ProviderError.INVALID_CLIENT_NUMBER)

        return resultValidation
    }

    private fun isClientNumberValid() = !clientNumber.isNullOrBlank()

    private fun isNameValid() = !name.isNullOrBlank()
}
