/*
 * Base for MRZ validators. isValid takes the string from getMrz and runs the format, length and
 * check-digit checks in that order, stopping at the first that fails.
 */
package unnamed

abstract class MrzValidator2(mrzString: String) {
    private val mrz = mrzString

    abstract fun String.hasValidFormat(): Boolean
    abstract fun String.hasValidLength(): Boolean
    abstract fun String.hasValidCheckDigits(): Boolean
    abstract fun getMrz(): String

    open fun isValid(): Boolean {
        val mrzString = getMrz()
        return mrzString.hasValidFormat() && mrzString.hasValidLength() && mrzString.hasValidCheckDigits()
    }

    fun String.splitLines() = this.split("\n")
        .filter { it.isNotEmpty() }.map {
            it.replace("\n", "")
        }

    companion object
}
