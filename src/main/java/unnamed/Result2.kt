/*
 * A closed result type: Empty, or a Failure carrying a message.
 */
package unnamed

sealed class Result2

object Empty : Result2()

data class Failure(val message: String) : Result2()
