/*
 * Contract for refreshing and reading the active plugin name.
 */
package unnamed

import android.content.Context

interface PluginTypeController {
    fun updatePluginType(context: Context, callback: Runnable)

    var activePlugin: String
    var pluginFromHostManager: String
}
