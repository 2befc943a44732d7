/*
 * An Exception subclass that takes only a message and passes it straight to Exception.
 */
package unnamed

class MessageException2(msg: String) : Exception(msg)
