/*
 * Loads and unloads the fixed defaultModules list by passing it to the list-taking loadModules and
 * unloadModules.
 */
package unnamed

import org.koin.core.module.Module as KoinModule

object KoinModuleLoader : KoinComponent {

    private val defaultModules: List<KoinModule> = listOf(
        AppModule
    )

    fun loadModules() {
        loadModules(defaultModules)
    }

    fun unloadModules() {
        unloadModules(defaultModules)
    }
}
