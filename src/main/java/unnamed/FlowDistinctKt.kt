package unnamed

/** Default keySelector: returns the value itself */
private val defaultKeySelector: (x: Any?) -> Any? = IdentityFunction

/** Default equivalence check: plain equality */
private val defaultAreEquivalent: (a: Any?, b: Any?) -> Boolean = AreEquivalentFunction

/**
 * Returns a flow containing only values from the original flow that are distinct from their immediate predecessor,
 * where distinctness is determined by the value's equality in terms of `Any?.equals`.
 *
 * A [ReadOnlyStateFlow] is returned as is.
 */
fun <T> Flow<T>.distinctUntilChanged(): Flow<T> {
  if (this is ReadOnlyStateFlow<T>) { return this }
  return distinctUntilChangedBy(defaultKeySelector, defaultAreEquivalent)
}

/**
 * Returns a flow containing only values from the original flow that are distinct from their immediate predecessor,
 * comparing the keys returned by [keySelector].
 */
fun <T, K> Flow<T>.distinctUntilChangedBy(
  keySelector: (value: T) -> K
): Flow<T> =
  distinctUntilChangedBy(keySelector, defaultAreEquivalent)

/**
 * Returns a flow containing only values from the original flow that are distinct from their immediate predecessor
 * according to the result of the [areEquivalent] function.
 */
fun <T> Flow<T>.distinctUntilChanged(areEquivalent: (old: T, new: T) -> Boolean): Flow<T> =
  distinctUntilChangedBy(defaultKeySelector, areEquivalent)

/**
 * Returns a flow containing only values from the original flow that are distinct from their immediate predecessor,
 * comparing the keys returned by [keySelector] with [areEquivalent].
 */
private fun <T> Flow<T>.distinctUntilChangedBy(
  keySelector: (value: T) -> Any?,
  areEquivalent: (old: T, new: T) -> Boolean
): Flow<T> =
  // Don't wrap already configured distinctFlow instances
  if (this is DistinctFlowImpl<T> && this.keySelector == keySelector && this.areEquivalent == areEquivalent)
    /**
     * Functions are compared with ==, which for the shared default objects means identity.
     * Repeated calls that use the defaults therefore return the same flow instead of nesting
     * wrappers.
     */
    this
  else DistinctFlowImpl(this, keySelector, areEquivalent)
