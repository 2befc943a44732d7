/*
 * Returns PluginTypeManager in mock mode, otherwise WearablePluginCheckHostManagerAdapter.
 */
package unnamed

object AdapterProvider {
    fun getAdapter(): PluginTypeController = if (MockModeChecker.isMockMode()) PluginTypeManager else WearablePluginCheckHostManagerAdapter
}
