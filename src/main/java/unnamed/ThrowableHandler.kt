/*
 * A base type for Throwable callbacks; each subclass must implement invoke.
 */
package unnamed

abstract class ThrowableHandler : (Throwable) -> Unit {
    abstract override fun invoke(cause: Throwable)
}
