/*
 * Loads and unloads one fixed module list holding ServiceModule.module.
 */
package unnamed

object KoinBootstrap : KoinComponent {

    private val modules = listOf(
        ServiceModule.module
    )

    fun loadModules() = loadModules(modules)

    fun unloadModules() = unloadModules(modules)
}
