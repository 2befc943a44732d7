/*
 * Result type whose only case is the singleton Instance, which carries no data.
 */
package unnamed

sealed class SealedResult {
    object Instance : SealedResult()
}
