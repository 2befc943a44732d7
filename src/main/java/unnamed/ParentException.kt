/*
 * An Exception that carries a message and the exception that caused it.
 */
package unnamed

class ParentException(msg: String, parent: Exception): Exception(msg, parent)
