package unnamed

/**
 * The default "handled" predicate of the view event streams: every event counts as handled.
 */
object AlwaysTrue : () -> Boolean, (Any) -> Boolean {

    /**
     * This object, for callers that need it as a predicate of one event.
     */
    @JvmStatic
    val instance: AlwaysTrue
        get() = this

    override fun invoke(): Boolean = true

    override fun invoke(ignored: Any): Boolean = true
}
