/*
 * A runtime exception that carries an optional message and an optional underlying cause.
 */
package unnamed

class ApiException2(message: String?, cause: Throwable?) : RuntimeException(message, cause)
