package unnamed

import org.koin.core.Koin
import org.koin.core.module.Module

/**
 * A class that takes its dependencies from Koin. Unless it says otherwise, that is the global
 * Koin instance.
 */
interface KoinComponent {
    fun getKoin(): Koin = GlobalKoin.get()

    /**
     * Adds the modules' definitions to this component's Koin; a definition already there is
     * replaced.
     */
    fun loadModules(modules: List<Module>) = getKoin().loadModules(modules, true)

    /**
     * Removes the modules' definitions, and the instances built from them, from this component's
     * Koin.
     */
    fun unloadModules(modules: List<Module>) = getKoin().unloadModules(modules)
}
