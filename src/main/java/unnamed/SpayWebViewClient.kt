package unnamed

import android.annotation.TargetApi
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.MailTo
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.text.TextUtils
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import java.net.URISyntaxException

/**
 * Routes each navigation of a WebView: deep links and intent URLs go to the app or other apps,
 * known URLs go to matching activities, and the rest load in the view. Progress and error dialogs
 * go through the callback.
 */
class SpayWebViewClient(private val callback: WebViewCallback) : WebViewClient() {
    /**
     * Read once at construction. Later changes to callback.activity are not seen here.
     */
    val activity: Activity? = callback.getActivity()

    interface WebViewCallback {
        fun setDocumentUrl(urlType: Boolean)
        fun isDocumentUri(): Boolean
        fun showProgressDialog(show: Boolean)
        fun setTitle(url: String, uri: Uri)
        fun isDeviceLocked(): Boolean
        fun setUri(uri: Uri?)
        fun startActivityFromActivity(intent: Intent)
        fun startActivity(intent: Intent)
        fun getActivity(): Activity?
        fun getType(): Int
        fun showErrorDialog()
        fun isWebViewInactivated(): Boolean
    }

    /**
     * This function is used to determine if a URL is empty
     * or not. If it is empty we should throw an empty URL
     * exception.
     *
     * @param url a string that represents a URL link.
     * @throws EmptyUrlException thrown if a url is empty.
     */
    @Throws(EmptyUrlException::class)
    private fun checkIfUrlIsEmpty(url: String) {
        if (TextUtils.isEmpty(url)) {
            LogUtil.logError(TAG, "shouldOverrideUrlLoading. Invalid url.")
            throw EmptyUrlException()
        }
    }

    /**
     * This method deals with deep links of the application's own schemes
     * and opens them inside the app.
     *
     * @param URI specific URI of the scheme.
     * @param scheme returns the scheme part of this URI.
     * @return boolean indicating if application scheme was handled.
     */
    private fun handleApplicationSchemeIfNecessary(scheme: String?, URI: Uri): Boolean {
        // TextUtils.equals accepts null, so a URL without a scheme falls through and returns
        // false.
        if (TextUtils.equals(scheme, DeepLinkConstants.scheme) || TextUtils.equals(scheme, DeepLinkConstants.samsungPayName)) {
            LogUtil.log(TAG, "shouldOverrideUrlLoading. $scheme deeplink case")
            LogUtil.logAsVerbose(TAG, "uri=$URI")
            LocalSchemeManager2.getInstance().open(activity, URI)
            return true
        }
        return false
    }

    /**
     * This function deals a Store specific URL
     * or not
     *
     * @param url a string that represents a specific store URL link.
     * @return boolean indicating if market/store case was handled.
     */
    fun handleStoreUrlIfNecessary(url: String): Boolean {
        // This is a substring match, so any URL containing either store address matches, even one
        // that only holds it in a query.
        if (url.contains(STORE_URL_HTTP) || url.contains(STORE_URL_HTTPS)) {
            LogUtil.log(TAG, "shouldOverrideUrlLoading. market/store case")
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            callback.startActivity(intent)
            return true
        }
        return false
    }

    /**
     * This function deals with a URL used to
     * download an APK
     *
     * @param url a string that represents a specific APK download site.
     * @return boolean indicating if apk case was handled.
     */
    private fun handleIfUsAPKUrlIfNecessary(url: String): Boolean {
        if (url.contains(URL_APK_US)) {
            LogUtil.log(TAG, "shouldOverrideUrlLoading. apk case")
            // Any failure to start the activity is only logged. The URL still counts as handled,
            // so it is never loaded in the view.
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                callback.startActivity(intent)
            } catch (e: Exception) {
                LogUtil.logError(TAG, "shouldOverrideUrlLoading. $e")
            }
            return true
        }
        return false
    }


    /**
     * This function deals with a URL which uses the
     * "tel" scheme.
     *
     * @param url a string that represents a specific
     * Telephone number.
     * @return boolean indicating if dial call case was handled.
     */
    private fun handleIfTelUrlScheme(url: String): Boolean {
        if (url.contains(URL_TEL)) {
            LogUtil.log(TAG, "shouldOverrideUrlLoading. dial call case")
            callback.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse(url)))
            return true
        }
        return false
    }

    /**
     * This function deals with a URL which uses the
     * "mailTo" scheme.
     *
     * @param url a string that represents a specific
     * Email address.
     * @return boolean indicating if mail case was handled.
     */
    private fun handleEmailUrlScheme(url: String): Boolean {
        if (MailTo.isMailTo(url)) {
            LogUtil.log(TAG, "shouldOverrideUrlLoading. mail case")
            val mailTo = MailTo.parse(url)
            LogUtil.logError(TAG, "shouldOverrideUrlLoading. Headers : " + mailTo.headers)
            LogUtil.logError(TAG, "shouldOverrideUrlLoading. EXTRA_EMAIL : " + mailTo.to)
            LogUtil.logError(TAG, "shouldOverrideUrlLoading. EXTRA_CC : " + mailTo.cc)
            LogUtil.logError(TAG, "shouldOverrideUrlLoading. EXTRA_TEXT : " + mailTo.body)
            val intent = Intent(Intent.ACTION_SENDTO)
            intent.addFlags((Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION))
            intent.putExtra(Intent.EXTRA_SUBJECT, mailTo.subject)
            // EXTRA_EMAIL is set only when the mailto URL has a recipient. An empty or missing
            // "to" leaves the field unset.
            if (mailTo.to != null && mailTo.to!!.isNotEmpty()) {
                intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(mailTo.to))
            }
            intent.putExtra(Intent.EXTRA_TEXT, mailTo.body)
            // The data is the bare scheme, so ACTION_SENDTO resolves to mail apps only.
            // Recipients, subject and body travel as extras.
            intent.data = Uri.parse(URL_MAIL_TO)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            try {
                callback.startActivityFromActivity(intent)
            } catch (e: ActivityNotFoundException) {
                LogUtil.logError(TAG, "shouldOverrideUrlLoading ActivityNotFoundException - ERROR : $e")
            }
            return true
        }
        return false
    }


    /**
     * This function deals with Intent URL schemes. If no activity can
     * handle the intent, the store page of its package is opened instead.
     *
     * @param scheme a string that represents a URL scheme.
     * @param url a string that represents the intent URL.
     * @return boolean indicating if intent case was handled.
     */
    private fun handleIntentSchemeIfNecessary(scheme: String?, url: String): Boolean {
        if (TextUtils.equals(scheme, DeepLinkConstants.intentKey)) {
            LogUtil.log(TAG, "shouldOverrideUrlLoading. intent case")
            val intent: Intent
            try {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
            } catch (e: URISyntaxException) {
                LogUtil.logError(TAG, "shouldOverrideUrlLoading. $e")
                // Rethrown so shouldOverrideUrlLoading falls back to the default handling instead
                // of reporting the URL as handled.
                throw e
            }
            // BROWSABLE is added, and the component and selector are cleared. The parsed intent
            // then resolves only through its action, data and categories, never through a
            // component named in the URL.
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.component = null
            intent.selector = null

            try {
                callback.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                LogUtil.logError(TAG, "shouldOverrideUrlLoading. Need to install " + intent.getPackage())
                val intentStore = Intent(Intent.ACTION_VIEW)
                // Uses the package from the intent URL. If the URL has none, getPackage() is null
                // and the id becomes "null".
                intentStore.data = Uri.parse(DeepLinkConstants.marketValue + "://details?id=" + intent.getPackage())
                try {
                    callback.startActivity(intentStore)
                } catch (e1: ActivityNotFoundException) {
                    LogUtil.logError(TAG, "shouldOverrideUrlLoading. $e1")
                }
            }
            return true
        }
        return false
    }


    /**
     * This function deals with custom schemes urls which are added to the
     * this project.
     *
     * @param scheme a string that represents a URL scheme.
     * @param URI specific URI of the scheme.
     * @param url a string that represents a URL link.
     * @return boolean indicating if the scheme was handled.
     */
    private fun handleSchemeIfNecessary(scheme: String?, URI: Uri, url: String): Boolean {
        if (handleApplicationSchemeIfNecessary(scheme, URI)) {
            return true
        }
        if (handleIntentSchemeIfNecessary(scheme, url)) {
            return true
        }
        return false
    }

    /**
     * This function deals with non-schemed urls
     * iF it contains one of the following:
     *  1. "mailTo" : Email address
     *  2. "tel" : telephone links
     *  3. apk URl links
     *  4. Store specific URl links
     *
     * @param url a string that represents a URL link.
     * @return boolean indicating if the url was handled.
     */
    private fun handleDefinedUrlIfNecessary(url: String): Boolean {
        // Store links are checked before APK, tel and mailto, so a URL matching several prefixes
        // is handled as a store link.
        if (handleStoreUrlIfNecessary(url)) {
            return true
        }
        if (handleIfUsAPKUrlIfNecessary(url)) {
            return true
        }
        if (handleIfTelUrlScheme(url)) {
            return true
        }
        if (handleEmailUrlScheme(url)) {
            return true
        }
        return false
    }

    /**
     * This function handles HTML specific Webpage contents
     *
     * @param scheme a string that represents a URL scheme.
     * @param view the webview to be used
     * @param url a string that represents a URL link.
     * @return boolean indicating that we are done with this function.
     */
    private fun handleHtmlContents(scheme: String?, view: WebView, url: String): Boolean {
        if (handleIfWebContents(scheme, url)) {
            // Here we handle a web URL loading from the webview itself. We performed a startActivity so we don't need
            // to call load the url as well.
            return true
        }

        // The URL is of HTML content
        handleFileContents(view, url)
        return false
    }

    /**
     * It deals with http and https web content, opening it in an external activity.
     *
     * @param scheme a string that represents a URL scheme.
     * @param url a string that represents a URL link.
     *
     * @throws InvalidTypeException in the case when the callback type is not 7.
     */
    @Throws(Exception::class)
    private fun handleIfWebContents(scheme: String?, url: String): Boolean {
        if ("http".equals(scheme, ignoreCase = true) || "https".equals(scheme, ignoreCase = true)) {
            // Only callbacks of type 7 hand web urls to an external activity
            if (callback.getType() != 7) {
                // Caught in shouldOverrideUrlLoading, which then returns the default WebViewClient
                // result instead of starting an activity.
                throw InvalidTypeException()
            }
            val webURI = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, webURI)
            callback.startActivity(intent)
            // The page will not load in this view, so the spinner shown for it is hidden here.
            callback.showProgressDialog(false)
            return true
        }
        return false
    }


    /**
     * handleFileContents
     * Here we handle the use of the local web view rather than a browser. We also pass the url to be loaded.
     *
     * @param view the webview to be used
     * @param url a string that represents a URL link.
     *
     */
    private fun handleFileContents(view: WebView, url: String) {
        view.loadUrl(url)
    }

    /**
     * Delegates the url loading decision to the default WebViewClient handling.
     */
    internal fun callSuperOverriderUrlLoading(view: WebView, url: String): Boolean {
        return super.shouldOverrideUrlLoading(view, url)
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        LogUtil.logAsVerbose(TAG, "onPageStarted url=$url")
        // The URI is recorded before the progress dialog is shown, so the callback already knows
        // which page is loading.
        callback.setUri(Uri.parse(url))
        callback.showProgressDialog(true)
        super.onPageStarted(view, url, favicon)
    }

    override fun onPageFinished(view: WebView, url: String) {
        LogUtil.logAsVerbose(TAG, "onPageFinished url=$url")
        callback.showProgressDialog(false)
        super.onPageFinished(view, url)
    }

    /**
     * Returns false when the web view is no longer active, so no error dialog is shown.
     */
    internal fun loadBlankPage(): Boolean {
        // Returns false only when the callback reports the web view as inactivated. Callers then
        // skip the error dialog.
        return if (callback.isWebViewInactivated()) {
            LogUtil.log(TAG, "showErrorDialog() mWebView is null skip dialog")
            false
        } else {
            true
        }
    }

    /**
     * This overload is used from API 23 (M) on. The overload below serves older versions with the
     * same flow.
     */
    @TargetApi(Build.VERSION_CODES.M)
    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError?) {
        // The progress dialog is hidden before the early returns, so it never stays on screen
        // after an error.
        callback.showProgressDialog(false)
        if (error != null) {
            LogUtil.logError(TAG, "onReceivedError errorCode=" + error.errorCode + ", description=" + error.description)
        }
        if (!loadBlankPage()) {
            return
        }
        // Errors on document URLs, and errors on subresources, show no dialog.
        if (callback.isDocumentUri() || !request.isForMainFrame) {
            return
        }
        callback.showErrorDialog()
        super.onReceivedError(view, request, error)
    }

    override fun onReceivedError(view: WebView, errorCode: Int, description: String,
                                 failingUrl: String) {
        LogUtil.logError(TAG, "onReceivedError errorCode=$errorCode, description=$description, failingUrl=$failingUrl")
        callback.showProgressDialog(false)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return
        }
        if (!loadBlankPage()) {
            return
        }
        if (callback.isDocumentUri()) {
            return
        }
        callback.showErrorDialog()
        super.onReceivedError(view, errorCode, description, failingUrl)
    }


    /**
     * The checks run in a fixed order and the first match wins. App and intent schemes go first,
     * then the substring matches, then the lock check, and web content last. EmptyUrlException,
     * URISyntaxException and InvalidTypeException fall back to the default WebViewClient decision.
     * Any other exception is rethrown.
     */
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        LogUtil.log(TAG, "shouldOverrideUrlLoading")
        LogUtil.logAsVerbose(TAG, "shouldOverrideUrlLoading. url=$url")
        // Leave the loading to the web view when the activity can no longer be used
        if (ActivityUtil.isActivityUnavailable(activity)) {
            return false
        }
        // Cleared before routing so a value left by an earlier navigation does not carry over.
        callback.setDocumentUrl(false)
        val URI: Uri = Uri.parse(url)
        val scheme = URI.scheme
        try {
            // Runs after Uri.parse because an empty string still parses. The empty check must come
            // before any handler sees the url.
            checkIfUrlIsEmpty(url)

            if (handleSchemeIfNecessary(scheme, URI, url)) {
                return true;
            }
            if (handleDefinedUrlIfNecessary(url)) {
                return true
            }
            // On a locked device, URLs that no handler matched are consumed without loading
            // anything.
            if (callback.isDeviceLocked()) {
                return true
            }
            callback.setTitle(url, URI)
            // http/https either opens externally or throws. Every other URL is loaded into this
            // view with loadUrl, and false is returned.
            return handleHtmlContents(scheme, view, url)
        } catch (e: Exception) {
            when (e) {
                is InvalidTypeException, is URISyntaxException, is EmptyUrlException -> {
                    return callSuperOverriderUrlLoading(view, url)
                }
                else -> throw e
            }
        }
    }

    override fun onReceivedHttpError(view: WebView, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        if (request != null && errorResponse != null) {
            LogUtil.logError(TAG, "onReceivedHttpError status=" + errorResponse.statusCode + "/ url=" + request.url)
        }
        super.onReceivedHttpError(view, request, errorResponse)
    }

    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError?) {
        if(error != null){
            LogUtil.logError(TAG, "onReceivedSslError $error")
        }
        super.onReceivedSslError(view, handler, error)
    }

    /**
     * Thrown only inside this class and caught in shouldOverrideUrlLoading, which turns them into
     * the default loading decision.
     */
    class EmptyUrlException : Exception()
    class InvalidTypeException : Exception()

    companion object {
        private const val TAG = "SpayWebViewClient"
        const val URL_TEL = "tel:"
        /**
         * URL_MAIL is matched against URLs, and URL_MAIL_TO is set as the intent data. Both hold
         * the same value.
         */
        const val URL_MAIL = "mailto:"
        const val URL_MAIL_TO = "mailto:"
        const val STORE_URL_HTTP = "http://store.payapp.example"
        const val STORE_URL_HTTPS = "https://store.payapp.example"
        const val URL_APK_US = "us.payapp.example/apk"
    }
}
