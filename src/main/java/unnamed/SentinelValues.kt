/*
 * Three named Symbol markers, visible module-wide and exposed to Java as plain fields.
 */
package unnamed

// Sentinel symbols
@JvmField
internal val NULL = Symbol("NULL")

@JvmField
internal val UNINITIALIZED = Symbol("UNINITIALIZED")

@JvmField
internal val DONE = Symbol("DONE")
