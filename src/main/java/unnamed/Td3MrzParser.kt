/*
 * Gives the TD3 field positions to MrzBaseParser as inclusive, zero-based index ranges into the
 * MRZ text, and builds the composite check string.
 */
package unnamed

/**
 * TD3 MRZ Parser
 */
class Td3MrzParser(mrzText: String) : MrzBaseParser(mrzText) {

    override val nameRange = 5..43

    override val fieldAccessor: MrzFieldAccessor = MrzOptionalDataLine(mrzText)

    override val nationalityRange = 54..56
    override val birthDateRange = 57..62
    override val expiryRange = 65..70
    override val sexRange = 64..64
    override val optionalDataRange = 72..85

    override val birthDateCheckRange = 63..63
    override val expiryCheckRange = 71..71
    override val compositeCheckRange = 87..87

    /**
     * Initializers run top to bottom, so the ranges above are set before this reads
     * birthDateString and the other base-class values.
     */
    override val composite: String =
        mrzText.substring(44..53) +
                birthDateString + birthDateChecksum +
                expirationDateString + expirationDateChecksum +
                mrzText.substring(72..86)
}
