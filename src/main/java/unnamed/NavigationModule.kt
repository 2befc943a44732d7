package unnamed

/**
 * A feature that uses navigation and can be loaded and unloaded.
 */
interface NavigationModule {
    /**
     * Resource id for this module's navigation. load() and unload() are called as a pair.
     */
    val navigationResId: Int
    fun load()
    fun unload()
}
