package unnamed

import android.content.Context
import android.os.Message

object PluginTypeManager : PluginTypeController {

    private var activePlugin = ""
    private var pluginFromHost = ""
    override fun getActivePlugin(): String = activePlugin
    override fun getPluginFromHostManager(): String = pluginFromHost
    override fun setActivePlugin(type: String) {
        activePlugin = type

    }
    override fun setPluginFromHostManager(type: String) {
        pluginFromHost = type
    }

    override fun updatePluginType(context: Context, result: Runnable) {
            // The callback reads "gwplugin" from the message data. If it is missing, !! throws
            // before either field is set or result runs. Otherwise both fields get the same value.
            MockModeChecker.postDelayed(5_000){ msg: Message ->
                msg.data.getString("gwplugin")!!.also { type ->
                    setActivePlugin(type)
                    setPluginFromHostManager(type)
                }.let {
                    result.run()
                }
            }
    }
}
