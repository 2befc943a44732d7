/*
 * Shows notice and event content from request results in a web view. Each piece of content is
 * saved as an HTML file in the app's files directory, and that file is then loaded with JavaScript
 * enabled. handleStatus drops results while the web view manager is inactivated. A negative status
 * shows an error dialog. Otherwise it routes by token: 0 goes to the notice path, 1 to the event
 * path, and any other token is ignored. The Callback supplies the context, the action bar, the
 * error UI and the web view.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import com.samsung.android.samsungpay.gear.common.provisioning.data.ProvEventInfo
import com.samsung.android.samsungpay.gear.common.provisioning.data.ProvNoticeInfo
import com.samsung.android.samsungpay.gear.common.provisioning.data.ProvNoticeInfoCN
import java.io.File
import java.io.IOException

class SettingApiListener : BaseStatusHandler<SettingApiListener.Callback> {
    constructor(callback: Callback) : super(TAG_HANDLER, callback)

    override fun handleStatus(
        callback: Callback,
        token: Int,
        status: Int,
        resultObj: Any?,
        userdata: Bundle?
    ) {
        // This check comes before the status check, so no error dialog appears once the manager is
        // inactivated.
        if (callback.getWebViewClientManager().inactivated) {
            outputError("WebViewsFragment is not attached - it can't work")
            return
        }
        if (status < 0) {
            callback.showErrorDialog()
            outputError("Request was not success")
            return
        }
        processToken(token, resultObj, callback)
    }

    private fun processEventToken(resultObj: Any?, callback: Callback) {
        if (resultObj is ProvEventInfo) {
            val event: ProvEventInfo = resultObj
            val title: String? = event.title
            val contentEvent: String? = event.content
            // Null content shows a toast and loads nothing. A null title only skips the action bar
            // update.
            if (contentEvent == null) {
                callback.showErrorToast()
            } else {
                title?.run { callback.customizeActionBar(title) }
                val filename: String = callback.getContext()?.filesDir?.absolutePath + "/event.html"
                saveFile(filename, contentEvent)
                callback.getWebViewClientManager().settings.javaScriptEnabled = true
                callback.getWebViewClientManager().loadUrl("file://$filename")
            }
        } else {
            outputError("Result is not ProvEventInfo")
        }
    }

    private fun processNoticeToken(resultObj: Any?, callback: Callback) {
        if (resultObj is ProvNoticeInfo) {
            val notice = resultObj
            val title = notice.title
            // When the service type is SERVICE_TYPE_CN, the result is cast to ProvNoticeInfoCN and
            // its resultData content is used; otherwise the notice's contents are used.
            val content =
                if ("SERVICE_TYPE_CN" == ServiceTypeHelper.getServiceType()) (resultObj as ProvNoticeInfoCN).resultData.content else notice.contents
            title?.run { callback.customizeActionBar(title) }
            // The fixed name means announce.html is overwritten on each notice, and it stays
            // separate from the event page.
            val filename = callback.getContext()?.filesDir?.absolutePath + "/announce.html"
            saveFile(filename, content)
            callback.getWebViewClientManager().settings.javaScriptEnabled = true
            callback.getWebViewClientManager().loadUrl("file://" + filename)
        } else {
            outputError("Result is not ProvNoticeInfo")
        }
    }

    /**
     * type is the request token: 0 selects the notice path, 1 selects the event path, and any
     * other value does nothing.
     */
    private fun processToken(type: Int, resultObj: Any?, callback: Callback) {
        when (type) {
            0 -> {
                processNoticeToken(resultObj, callback)
            }
            1 -> {
                processEventToken(resultObj, callback)
            }
        }
    }

    internal fun outputError(message: String) {
        Logger2.logWarning(TAG_HANDLER, "handle state error : $message")
    }

    /**
     * Implemented by the screen that hosts the web view. getWebViewClientManager is called several
     * times for each result, so it should return the same manager each time.
     */
    interface Callback {
        fun customizeActionBar(text: String)
        fun showErrorDialog()
        fun getContext(): Context?
        fun showErrorToast()
        fun getWebViewClientManager(): WebViewManager
    }

    companion object {
        private val TAG_HANDLER = "SettingApiListener"
        /**
         * Writes the bytes of contents in the platform default charset, replacing any existing
         * file, and use closes the stream. An IOException is only logged at debug level, so
         * callers go on to load the URL even after a failed write.
         */
        fun saveFile(path: String, contents: String) {
            val file = File(path)
            try {
                file.outputStream().use {
                    with(it) {
                        write(contents.toByteArray())
                        flush()
                    }
                }
            } catch (e: IOException) {
                Logger2.logDebug("SettingApiListener", "saveFile IOException - ERROR : $e")
            }
        }
    }
}
