/*
 * Gives the base MRZ parser fixed character positions for name, nationality, document number,
 * birth date, optional data and check digits. It also builds the string used for the composite
 * check from fixed slices of the MRZ text.
 */
package unnamed

internal class MrzParser(mrzText: String) : MrzBaseParser(mrzText) {
    companion object {
        /**
         * 48 until 59 covers indices 48 to 58, the last slice of compositeCheckString.
         */
        @Deprecated("")
        private val DIGIT_RANGE = 48 until 59
    }

    /**
     * This must stay declared before optionalDataRange, which reads parser.documentNumber during
     * construction.
     */
    override val parser: MrzFieldParser = MrzTextAccessor(mrzText)

    override val nameRange: IntRange = 60 until 90
    override val nationalityRange: IntRange = 45 until 48
    override val documentNumberRange: IntRange = 30 until 36
    override val birthDateRange: IntRange = 38 until 44
    override val documentCheckRange: IntRange = IntRange(37, 37)
    // Starts right after the document number, but never before index 15
    override val optionalDataRange: IntRange = IntRange(Math.max(parser.documentNumber.endIndex + 1, 15), 29)

    override val documentCheckDigitRange: IntRange = IntRange(36, 36)
    override val birthDateCheckRange: IntRange = IntRange(44, 44)
    override val finalCheckRange: IntRange = IntRange(59, 59)

    /**
     * Characters 5..30, then characters 31..36, 38..44 and 48..58.
     * substring(IntRange) includes both ends.
     */
    override val compositeCheckString: String = mrzText.substring(IntRange(5, 30)) +
            mrzText.substring(IntRange(31, 36)) +
            mrzText.substring(IntRange(38, 44)) +
            mrzText.substring(DIGIT_RANGE)
}
