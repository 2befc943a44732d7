package unnamed

/**
 * Creates an active [CompletableDeferred], optionally as a child of the given [parent] job.
 */
public fun <T> CompletableDeferred(parent: Job? = null): CompletableDeferred<T> {
    return d20(parent)
}

/**
 * Creates a [CompletableDeferred] that is already completed with the given [value].
 */
public fun <T> CompletableDeferred(value: T): CompletableDeferred<T> {
    // Completed before it is returned, so callers never see it active.
    val deferred = d20<T>(null)
    deferred.complete(value)
    return deferred
}

/**
 * Completes this deferred with the value or the exception held by [result].
 */
public fun <T> CompletableDeferred<T>.completeWith(result: Result<T>): Boolean {
    // A null exception means success, so getOrThrow cannot throw here.
    val exception = result.exceptionOrNull()
    return if (exception == null) complete(result.getOrThrow()) else completeExceptionally(exception)
}
