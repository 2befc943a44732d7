/*
 * Binds to a host service to ask for its plugin list and reports a watch package name through a
 * callback. On connection it sends a request whose replyTo routes the answer to a main-looper
 * handler, which parses the JSON for an enabled watch plugin. Either that reply or a three-second
 * timer then unbinds and hands the result to the callback, which gets an empty string when nothing
 * usable arrived.
 */
package unnamed

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import java.util.Timer
import java.util.TimerTask
import org.json.JSONArray
import org.json.JSONException

class HostManagerConnection(
    private val context: Context,
    private val callback: (String) -> Unit
) : ServiceConnection {

    /**
     * Result passed to the callback; it stays empty unless a reply arrives before the timeout
     * fires.
     */
    private var watchPluginList: String = ""
    private var timer: Timer? = null

    /**
     * Shared exit for the reply and the timeout: it cancels the pending timer, unbinds and only
     * logs any failure, then reports the stored result. After a reply the callback runs on the
     * main thread; after a timeout it runs on the Timer's thread.
     */
    private fun unbindService() {
        timer?.cancel()
        try {
            context.unbindService(this)
        } catch (e: Exception) {
            logDebug(TAG, e.message ?: "")
        }
        callback(watchPluginList)
    }

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        logVerbose(TAG, "onServiceConnected")
        val messenger = Messenger(service)
        val msgForPluginList =
            Message.obtain(null,MSG_WHAT_GETTING_WATCH_PLUGIN_LIST_INFO).apply {
                // The parsed package name is stored before unbinding, so the callback receives it
                // instead of the empty default.
                this.replyTo = Messenger(ReplyHandler { result ->
                    watchPluginList = result
                    unbindService()
                })
            }

        // A failed send only prints the stack trace, but the timer below is still scheduled, so
        // the connection is still released after the timeout.
        try {
            messenger.send(msgForPluginList)
            logInfo(TAG, "Send MSG_WHAT_GETTING_WATCH_PLUGIN_LIST_INFO message to Service")
        } catch (e: RemoteException) {
            e.printStackTrace()
        }

        // Stop waiting for the reply after three seconds
        val timerTask: TimerTask = object : TimerTask() {
            override fun run() {
                unbindService()
            }
        }

        timer = Timer().apply {
            schedule(timerTask, 3000)
        }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        logInfo(TAG, "onServiceDisconnected")
    }

    companion object {
        private const val TAG = "HostManagerConnection"
        private const val MSG_WHAT_GETTING_WATCH_PLUGIN_LIST_INFO = 1001
        /**
         * Only replies with this what code are parsed; any other code gives an empty result.
         */
        private const val MSG_WHAT_GETTING_WATCH_PLUGIN_LIST_INFO_RESULT = 2001
    }

    class ReplyHandler(private val callback: (String) -> Unit) :
        Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            val b: Bundle = msg.data
            logVerbose(TAG, "message " + msg.what)
            val deviceName =
                if (msg.what == MSG_WHAT_GETTING_WATCH_PLUGIN_LIST_INFO_RESULT) {
                    logInfo(TAG, "Received MSG_WHAT_GETTING_WATCH_PLUGIN_LIST_INFO_RESULT message from service ~ value :" + b.getString("result"))
                    val pluginListValue: String? = b.getString("result")
                    findWatchPackageName(pluginListValue)
                } else {
                    ""
                }
            callback(deviceName)
        }

        companion object {
            /**
             * Returns the packageName of the first entry whose pluginType is "watch" and whose
             * isEnabled is the string "true". For example, a phone entry followed by an enabled
             * watch entry with packageName p gives p. It returns an empty string when nothing
             * matches, or when a parse error ends the loop, including a missing key in an entry
             * checked before a match.
             */
            private fun findWatchPackageName(pluginListValue: String?): String {
                try {
                    val pluginListValueArray = JSONArray(pluginListValue)
                    for (i in 0 until pluginListValueArray.length()) {
                        val pluginListValueObject = pluginListValueArray.getJSONObject(i)
                        val deviceId = pluginListValueObject.getString("deviceId")
                        val packageName = pluginListValueObject.getString("packageName")
                        val pluginType = pluginListValueObject.getString("pluginType")
                        val isEnabled = pluginListValueObject.getString("isEnabled")
                        logVerbose(TAG, "deviceId: $deviceId // packageName : $packageName // pluginType :$pluginType // isEnabled :$isEnabled")
                        if (pluginType == "watch" && isEnabled == "true") {
                            return packageName
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                return ""
            }
        }
    }
}
