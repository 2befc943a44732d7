/*
 * A static helper that prints a given exception's stack trace to standard error.
 */
package unnamed

class ExceptionLogger {

    companion object {
        @JvmStatic
        fun printException(tag: String, e: Exception) {
            e.printStackTrace()
        }
    }
}
