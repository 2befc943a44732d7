package unnamed

object CsCallNumberFactory {
    /**
     * The customer service call page of the country (matched exactly). Only Taiwan has one; any
     * other code throws, which callers turn into an empty link.
     */
    @JvmStatic
    fun getCSCallNumberUrl(iso: String): CallNumberProvider = when (iso) {
        "TW" -> WalletCallNumber()
        else -> throw IllegalArgumentException("no customer service call page for $iso")
    }
}
