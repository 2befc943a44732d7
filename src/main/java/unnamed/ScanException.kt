/*
 * An Exception subclass that carries a message and no cause.
 */
package unnamed

class ScanException(msg: String) : Exception(msg)
