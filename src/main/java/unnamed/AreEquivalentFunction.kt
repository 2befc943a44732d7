package unnamed

/**
 * Shared equality check used as the default equivalence in distinct flows.
 */
object AreEquivalentFunction : (Any?, Any?) -> Boolean {

  /**
   * Checks for equality.
   *
   * @return true if [a] equals [b]; false otherwise.
   * */
  override fun invoke(a: Any?, b: Any?): Boolean = a == b
}
