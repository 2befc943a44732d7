/*
 * Validates an NLID MRZ held as one string. The format must be a single non-empty line, and the
 * length must be exactly 30 characters. The check-digit test accepts only allowed MRZ characters
 * plus a case-insensitive D1NLD prefix.
 */
package unnamed

import kotlin.text.Regex

/** A class that checks the validity of given Nlid mrz String data.  */
class NlidMrzValidator(
    /** The validated mrz String.  */ private val mrzString: String,
) : MrzValidator(
    mrzString
) {
    override fun getMrz(): String {
        return mrzString
    }

    override fun hasValidFormat(field: String): Boolean {
        return field.isNotEmpty() && (splitLines(field).size == NLID_MRZ_NUMBER_OF_LINES)
    }

    override fun hasValidCheckDigits(field: String): Boolean {
        return MRZ_CHAR_PATTERN.matches(field) && hasNlidPrefix(field)
    }

    private fun hasNlidPrefix(field: String): Boolean {
        // The length guard of 6 runs before prefix cleaning, so short strings are rejected instead
        // of being passed to getCleanNLIDLPrefix.
        return field.length >= 6 && getCleanNLIDLPrefix(field).startsWith("D1NLD", true)
    }

    override fun hasValidLength(field: String): Boolean {
        return field.length == NLID_MRZ_NUMBER_OF_CHARS
    }

    companion object {
        const val NLID_MRZ_NUMBER_OF_LINES: Int = 1
        const val NLID_MRZ_NUMBER_OF_CHARS: Int = 30
        /**
         * matches requires the whole string to fit, so any space or any character outside this set
         * fails the check.
         */
        private val MRZ_CHAR_PATTERN: Regex =
            Regex("([A-Z0-9<!|blqgi])+") // No whitespace
    }
}
