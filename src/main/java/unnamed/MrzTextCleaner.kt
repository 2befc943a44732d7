/*
 * Removes spaces or "\n" line breaks from MRZ text; tabs and "\r" remain.
 */
package unnamed

class MrzTextCleaner : MrzTextProcessor {
    override fun removeSpaces(mrz: String): String {
        return mrz.replace(" ", "")
    }

    override fun removeNewlines(mrz: String): String {
        return mrz.replace("\n", "")
    }
}
