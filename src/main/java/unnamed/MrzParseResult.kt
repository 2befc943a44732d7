/*
 * Base for parse results holding the raw MRZ and its validation errors; create runs MrzParser and
 * returns null when parsing throws.
 */
package unnamed

abstract class MrzParseResult private constructor(
    /**
     * Raw MRZ
     */
    open val rawMrz: String,
    open val validationErrors: List<MrzValidationError>
) {

    companion object {
        @JvmStatic
        fun create(from: String): MrzParseResult? {
            return try {
                MrzParser(from).parse()
            } catch (error: Throwable) {
                null
            }
        }
    }
}
