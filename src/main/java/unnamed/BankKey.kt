package unnamed

/**
 * An enumeration for a bank key.
 * @param [strValue] A string representation.
 */
enum class BankKey constructor(val strValue: String) {
    /**
     * strValue is the string form of the key, e.g. BANK_ID is "bank_id".
     */
    BANK_ID("bank_id"),
    BANK("bank")
}
