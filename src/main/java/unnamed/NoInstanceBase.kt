/*
 * Abstract with a private constructor: only its own body could extend it.
 */
package unnamed

internal abstract class NoInstanceBase private constructor()
