/*
 * Lets a throwable type produce a copy of itself, typed as that same type.
 */
package unnamed

interface CopyableThrowable<T> where T : Throwable, T : CopyableThrowable<T> {
    fun createCopy(): T
}
