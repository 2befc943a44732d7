/*
 * Works out the active wearable plugin by asking a bound service for a plugin name and matching it
 * against local packages that answer an enabling-service action. updatePluginType is the entry
 * point. If the last fetch started less than 3 seconds ago, a non-empty activePlugin answers at
 * once. Otherwise the caller is queued, and one 200 ms main-thread delay batches the queued
 * callers into a single fetch. A fetch chains the service reply, then the local scan, then runs
 * that batch's callbacks. The singleton fields handler, callbacks and lastFetchTime hold that
 * shared state.
 */
package unnamed

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Handler
import android.os.Looper

object WearablePluginCheckHostManagerAdapter : PluginTypeController {
    /**
     * Empty means no match yet; within this object it is only ever set to a matched package name.
     */
    override var activePlugin: String = ""
    override var pluginFromHostManager: String = ""

    private var handler: Handler? = null

    /**
     * Start time in ms of the latest fetch; 0 makes the first call fetch instantly.
     */
    private var lastFetchTime: Long = 0

    // callbacks collected while a delayed fetch is pending
    private val callbacks = PendingQueue<Runnable>()

    /**
     * bindService needs an explicit intent, so this copies the intent with the first resolved
     * service as its component, or returns null.
     */
    private fun convertImplicitToExplicitIntent(context: Context, implicitIntent: Intent): Intent? {
        val pm = context.packageManager
        val services = PackageManagerQueries.queryIntentServices(pm, implicitIntent, 0)
        if (services.size == 0) return null

        val serviceInfo: ServiceInfo = services[0].serviceInfo
        val component = ComponentName(serviceInfo.packageName, serviceInfo.name)
        val intent = Intent(implicitIntent)
        intent.component = component

        return intent
    }

    /**
     * Calls onResult exactly once, synchronously, with every matching package name or an empty
     * list.
     */
    private fun fetchPluginsFromGearPayService(context: Context, onResult: (List<String>) -> Unit) {
        val pm = context.packageManager

        val enablingIntent = Intent("com.samsung.android.intent.ENABLING_SERVICE")
        val searchedLocalPlugins = PackageManagerQueries.queryIntentServices(pm, enablingIntent, 0)

        val localPlugins = ArrayList<String>()

        if (searchedLocalPlugins.isEmpty()) {
            onResult(localPlugins)
            return
        }

        Logger2.logInfo("WearablePluginCheckHostManagerAdapter", "packages.size : ${searchedLocalPlugins.size}")

        searchedLocalPlugins.forEach { resolveInfo ->
            Logger2.logVerbose("WearablePluginCheckHostManagerAdapter", "exists plugins ... ${resolveInfo.serviceInfo.packageName}")
            localPlugins.add(resolveInfo.serviceInfo.packageName)
        }
        onResult(localPlugins)
    }

    /**
     * This method never calls onResult itself; any result comes through HostManagerConnection, so
     * a failed bind runs no callbacks here.
     */
    private fun fetchPluginsFromHostManager(context: Context, onResult: (String) -> Unit) {
        val checkPluginIntent = Intent("com.samsung.uhm.action.PLUGIN_INFO_SERVICE")
        val explicitIntent = convertImplicitToExplicitIntent(context, checkPluginIntent)
        val serviceConnection = HostManagerConnection(context, onResult)

        try {
            // A null explicit intent makes !! throw, landing in the catch like any bind error.
            context.bindService(explicitIntent!!, serviceConnection, Context.BIND_AUTO_CREATE)
        } catch (ex: Exception) {
            Logger2.logWarning("WearablePluginCheckHostManagerAdapter", "bind error")
            try {
                // Unbinding after a failed bind can throw too, hence the nested catch.
                context.unbindService(serviceConnection)
            } catch (ex: Exception) {
                Logger2.logWarning("WearablePluginCheckHostManagerAdapter", ex.message ?: "fetchPluginsFromHostManager error 2")
            }
        }
    }

    private fun fetchWatchPluginInfo(context: Context, callbacks: List<Runnable>) {
        Logger2.logVerbose("WearablePluginCheckHostManagerAdapter", "fetching wear plugins")
        fetchPluginsFromHostManager(context) { hostManagerResult ->
            pluginFromHostManager = hostManagerResult
            fetchPluginsFromGearPayService(context) { localPlugins ->
                localPlugins.forEach { plugin ->
                    Logger2.logVerbose(
                        "WearablePluginCheckHostManagerAdapter",
                        "matching plugins ... ${pluginFromHostManager} / $plugin"
                    )
                    // For example, a reply "a.b" and local ["x.y","a.b"] set activePlugin to
                    // "a.b"; with no match it keeps its old value.
                    if (hostManagerResult == plugin) {
                        activePlugin = plugin
                    }
                }
                val taskList = callbacks.let { ArrayList(it) }
                Logger2.logVerbose("WearablePluginCheckHostManagerAdapter", "run with callback ${taskList.size}")
                for (task in taskList) {
                    task.run()
                }
            }
        }
    }

    /**
     * Only the first caller in a window creates the handler, so calls within 200 ms share one
     * fetch.
     */
    private fun updatePluginTypeDelayed(context: Context, callback: Runnable) {
        Logger2.logVerbose("WearablePluginCheckHostManagerAdapter", "do it after some delay")
        callbacks.add(callback)
        if (handler != null) {
            return
        }

        handler = Handler(Looper.getMainLooper())
        handler?.postDelayed({
            val taskList = callbacks.snapshot()
            // Clearing handler lets the next deferred call post a fresh delay.
            handler = null
            Logger2.logVerbose("WearablePluginCheckHostManagerAdapter", "delayed task run with ${taskList.size}")
            lastFetchTime = System.currentTimeMillis()
            fetchWatchPluginInfo(context, taskList)
        }, 200L)
    }


    /**
     * update current plugin type
     */
    override fun updatePluginType(context: Context, callback: Runnable) {
        // A fetch at t=10000 and a call at t=12000 give 2000 < 3000, so the cache answers or the
        // call is deferred.
        if (System.currentTimeMillis() - lastFetchTime < 3000L) {
            if (activePlugin.isEmpty()) {
                updatePluginTypeDelayed(context, callback)
            } else {
                Logger2.logVerbose("WearablePluginCheckHostManagerAdapter", "using cached plugin : $activePlugin")
                callback.run()
            }
            return
        }

        Logger2.logVerbose("WearablePluginCheckHostManagerAdapter", "instant run")
        val callbacks = ArrayList<Runnable>()
        callbacks.add(callback)
        // Set before fetching so calls in the next 3 s use the cache or delay path.
        lastFetchTime = System.currentTimeMillis()
        fetchWatchPluginInfo(context, callbacks)
    }
}
