/*
 * Wraps one WebView, wiring it from an Arguments holder and passing navigation and loading calls
 * through to it. initWebViewClient must run first: it stores the view, adds the JavaScript
 * bridges, clients, listeners and settings, and only then marks the manager active. canGoBack adds
 * a check on the first history entry. dispose only clears the active flag.
 */
package unnamed

import android.annotation.SuppressLint
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.webkit.WebBackForwardList
import android.webkit.WebHistoryItem
import android.webkit.WebSettings
import android.webkit.WebView

import com.samsung.android.samsungpay.gear.ui.setting.WebViewsFragment

class WebViewManager (var arguments: Arguments) {

    /**
     * Only initWebViewClient sets this. Any accessor or call that reaches it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var webView: WebView

    companion object {
        val TAG: String = javaClass.simpleName
    }

    /**
     * This is false before initWebViewClient and after dispose, and inactivated reports its
     * negation.
     */
    private var initialized = false;

    // make state for pass arguments
    class Arguments() {
        var fragmentType = 0
        var uri: Uri? = null
        var fromCouponBox = false
        var keyListener: View.OnKeyListener? = null
        /**
         * Every lateinit field here must be assigned before initWebViewClient runs, because it
         * reads each one and would throw otherwise.
         */
        lateinit var webViewDownloadListener: WebViewsFragment.WebViewDownloadListener
        lateinit var jsInterface: WebViewsFragment.JSInterface
        lateinit var jsInterfaceEach: WebViewsFragment.JSInterfaceEach
        lateinit var jsAddressInterface: WebViewsFragment.JSAddressInterface
        lateinit var spayWebViewClient: SpayWebViewClient
        lateinit var spayWebChromeClient: JsDialogChromeClient
    }

    val url: String?
        get() {
            return webView.url
        }
    val inactivated: Boolean
        get() = !initialized

    val settings: WebSettings
        get() {
            return webView.settings
        }

    private fun addJSInterfaces(webView: WebView) {
        webView.addJavascriptInterface(arguments.jsInterface, "PayBridge")
        webView.addJavascriptInterface(arguments.jsInterfaceEach, "EachPayBridge")
        webView.addJavascriptInterface(arguments.jsAddressInterface, "PaymentBridge")
    }

    private fun attachClients(webView: WebView) {
        webView.webViewClient = arguments.spayWebViewClient
        webView.webChromeClient = arguments.spayWebChromeClient
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun configureWebSettings(webView: WebView) {
        val ws = webView.settings
        ws.javaScriptCanOpenWindowsAutomatically = true
        ws.javaScriptEnabled = true
        ws.domStorageEnabled = true
        // With fragmentType 7, the zoom, overview and wide viewport settings keep the WebView
        // defaults. Any other value turns on pinch zoom with the on-screen controls hidden.
        if (arguments.fragmentType != 7) {
            ws.builtInZoomControls = true
            ws.displayZoomControls = false
            ws.loadWithOverviewMode = true
            ws.useWideViewPort = true
        }
        // Other fragment types already hide the controls, so this only changes anything when
        // fragmentType is 7.
        if (arguments.fromCouponBox) {
            ws.displayZoomControls = false
        }
        ws.allowFileAccess = true
    }


    private fun printWebviewInfo(webview: WebView?, extraMsg: String) {

        if (webview == null) {
            Logger2.logDebug("[WEBVIEW_STACK] $extraMsg", "webview is null")
            return
        }

        Logger2.logVerbose("[WEBVIEW_STACK] $extraMsg", "canGoBack(" + webview.canGoBack() + ")")

        val wbfl = webview.copyBackForwardList() ?: return

        Logger2.logVerbose("[WEBVIEW_STACK] $extraMsg", "history count is " + wbfl.size + ", current index is: " + wbfl.currentIndex)

        // This is only logged. The loop below is bounded by size, so a negative index does not
        // stop it.
        if (wbfl.currentIndex < 0) {
            Logger2.logDebug("[WEBVIEW_STACK] $extraMsg", "current index is negative !!!")
        }

        for (i in 0 until wbfl.size) {
            val item = wbfl.getItemAtIndex(i)

            val msg = String.format("[WEBVIEW_STACK] "
                + "$extraMsg" + "(#%d), title(%s), originalUrl(%s), url(%s), toString(%s)",
                    i,
                    item.title,
                    item.originalUrl,
                    item.url,
                    item.toString())

            Logger2.logVerbose("[WEBVIEW_STACK] $extraMsg", msg)

            if (TextUtils.isEmpty(item.originalUrl)) {
                Logger2.logDebug("[WEBVIEW_STACK] $extraMsg", "ORIGINAL URL IS EMPTY !!!")
                Logger2.logDebug("[WEBVIEW_STACK] $extraMsg", "ORIGINAL URL IS EMPTY !!!")
            }
        }
    }

    private fun setListeners(webView: WebView) {
        webView.setOnKeyListener(arguments.keyListener)
        webView.setDownloadListener(arguments.webViewDownloadListener)
    }

    /**
     * Returns false if the WebView itself cannot go back. Otherwise the back target is
     * currentIndex - 1. With currentIndex 2 the target is 1 and the answer is true. With
     * currentIndex 1 the target is 0, and the answer is false only if entry 0 has an empty
     * original URL.
     */
    fun canGoBack(): Boolean {
        val webview = webView

        if (!webview.canGoBack()) {
            return false
        }

        try {
            // A null list fails Kotlin's non-null check here. That exception, like any other, is
            // logged below and the method returns true.
            val wbfl: WebBackForwardList = webview.copyBackForwardList()

            val posBackForNext = wbfl.currentIndex - 1
            if (posBackForNext != 0) {
                Logger2.logDebug(TAG, "webview.canGoBack(), posBackForNext is not 0, but $posBackForNext")
                return true
            }

            val currentBackItem: WebHistoryItem = wbfl.getItemAtIndex(posBackForNext)
            if (TextUtils.isEmpty(currentBackItem.originalUrl)) {
                Logger2.logDebug(TAG, "webview.canGoBack() is true, but can't go back !!")
                printWebviewInfo(webView, "")
                return false
            }
        } catch (e: Exception) {
            WpLogger.logErrorWithThrowable(TAG, e)
        }

        return true
    }

    /**
     * The view is stored first so later accessors work, and the flag is set last. Calling this
     * again replaces the stored view.
     */
    fun initWebViewClient(webView: WebView) {
        this.webView = webView

        addJSInterfaces(webView)
        attachClients(webView)
        setListeners(webView)
        configureWebSettings(webView)
        initialized = true
    }

    /**
     * The stored view keeps its bridges and clients, and the calls below can still reach it.
     */
    fun dispose() {
        initialized = false
    }



    fun goBack() {
        webView.goBack()
    }

    fun loadData(data:String, mimeType:String, encoding:String) {
        webView.loadData(data, mimeType, encoding)
    }

    fun loadUrl(url:String) {
        webView.loadUrl(url)
    }

    fun reload() {
        webView.reload()
    }
}
