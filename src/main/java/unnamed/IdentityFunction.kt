package unnamed

/**
 * Shared identity function used as the default key selector in distinct flows.
 */
object IdentityFunction : (Any?) -> Any? {
  /**
   * A single shared instance lets distinct flows recognise the default selector by equality.
   */
  override fun invoke(a: Any?): Any? = a
}
