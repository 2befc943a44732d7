/*
 * Sets the document number and check digit ranges read from the MRZ string.
 */
package unnamed

class PassportTd3Mrz(mrz: String) : MrzFieldAccessor(mrz) {

    override val documentNumberRange = 36 until 45

        

        /**
         * The first range is index 64 alone; the second covers indices 64 and 65.
         */
        override val checkDigitRanges = listOf(64 until 65, 64 until 66)
}
