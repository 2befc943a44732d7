/*
 * Pairs a result value with an optional name of the next step.
 */
package unnamed

data class NavigationalResult<T>(val data: T, val nextStep: String? = null)
