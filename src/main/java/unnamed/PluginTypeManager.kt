/*
 * Holds the plugin type as a singleton; updatePluginType schedules a 5-second delayed callback
 * that reads the gwplugin string from the message, stores it in both fields, then runs result.
 */
package unnamed

import android.content.Context
import android.os.Message

object PluginTypeManager : PluginTypeController {

    override var activePlugin = ""
    override var pluginFromHostManager = ""

    override fun updatePluginType(context: Context, result: Runnable) {
            MockModeChecker.postDelayed(5_000){ msg: Message ->
                msg.data.getString("gwplugin")!!.also { type ->
                    activePlugin = type
                    pluginFromHostManager = type
                }.let {
                    result.run()
                }
            }
    }
}
