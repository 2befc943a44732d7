/*
 * Wraps one State in a field that Java code reads directly.
 */
package unnamed

internal class StateHolder(@JvmField val state: State)
