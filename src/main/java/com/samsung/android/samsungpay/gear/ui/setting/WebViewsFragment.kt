/*
 * Hosts a WebView screen whose content depends on a fragment type passed in the arguments, and
 * wires the page to native code in both directions. onCreateView reads the arguments, builds a
 * WebViewManager from page-client callbacks, a key listener, three JavaScript bridge objects and a
 * download listener, and then loads the page. The bridge methods run when the page calls them, and
 * most of them post their work to the fragment view so it runs on the UI thread. They reply by
 * loading "javascript:" URLs that call functions in the page. State such as mFragmentType, mUri
 * and mIsDocumentUrl is shared between the fragment and its callbacks. The token held by
 * JSInterface is only set once the page calls handshake.
 */
package com.samsung.android.samsungpay.gear.ui.setting

import android.annotation.SuppressLint
import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Messenger
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.DownloadListener
import android.webkit.JavascriptInterface
import android.webkit.WebView

import com.samsung.android.samsungpay.gear.R
import com.samsung.android.samsungpay.gear.common.network.internal.NetworkVariable
import com.samsung.android.samsungpay.gear.common.provisioning.ProvManagerFactory
import com.samsung.android.samsungpay.gear.common.samsungaccount.SamsungAccountHelper
import com.samsung.android.samsungpay.gear.common.util.CountryISOSelector
import com.samsung.android.samsungpay.gear.common.util.DebugUtil
import com.samsung.android.samsungpay.gear.common.util.DeviceUtil
import com.samsung.android.samsungpay.gear.common.util.NightModeUtil
import com.samsung.android.samsungpay.gear.common.util.PackageUtil
import com.samsung.android.samsungpay.gear.common.util.ServiceUtil
import com.samsung.android.samsungpay.gear.paymentoperation.controller.PaymentOperation

import java.util.Locale

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import unnamed.AccessTokenManager
import unnamed.BackKeyListener
import unnamed.CifRequestManager
import unnamed.CommonPreferences
import unnamed.FeatureFlags
import unnamed.GearPreferences
import unnamed.GearState
import unnamed.JsDialogChromeClient
import unnamed.ProgressDialog2
import unnamed.PropertyStore2
import unnamed.SpayCommonUtils
import unnamed.SpayWebViewClient
import unnamed.WebViewManager
import unnamed.WpLogger

class WebViewsFragment : WebViewsFragmentPrivate(), BackKeyListener {

    /**
     * Builds the payload for the page's handshake function, which holds an "authkey" of the form
     * "dmid=<id>&token=<token>", the enabled deep-link names, region, app version, watch version,
     * action bar title and the base URL.
     */
    fun eventInfo(): JSONObject {
        val eventInfoJson = JSONObject()
        val DeviceMasterId: String = CommonPreferences.getInstance().getSamsungPayDeviceMasterId()
        WpLogger.logAsVerbose("WebViewsFragment", "dmid=" + DeviceMasterId)
        // The transformed token is computed once and then cached in SpayCommonUtils. Later calls
        // reuse the cached value, and only an empty cache triggers rsaTransform again.
        val token: String = if (SpayCommonUtils.getCachedValue().isEmpty()) {
            SpayCommonUtils.rsaTransform(DeviceMasterId).also { it ->
                SpayCommonUtils.setCachedValue(it)
            }
        } else {
            SpayCommonUtils.getCachedValue()
        }
        WpLogger.logAsVerbose("WebViewsFragment", "token=" + token)
        val deviceOption = "dmid=" + DeviceMasterId + "&token=" + token

        val deepLinkRegisterCard: String = "registercard"
        val deepLinkSelectCard: String = "selectcard"
        // Holds zero, one or two entries, depending on which feature flags are on, for example
        // ["registercard","selectcard"] when both are enabled.
        val deeplinkSupportCard = JSONArray()

        if (FeatureFlags.isEnabled("SCHEME_SUPPORT_REGISTERCARD")) {
            deeplinkSupportCard.put(deepLinkRegisterCard)
        }
        if (FeatureFlags.isEnabled("SCHEME_SUPPORT_SELECTCARD")) {
            deeplinkSupportCard.put(deepLinkSelectCard)
        }

        try {
            eventInfoJson.put("authkey", deviceOption).put("deeplink", deeplinkSupportCard)
                .put("region", CountryISOSelector.getCurrentCountry().isoAlpha2)
                .put("version", PackageUtil.getFormattedSPayVersion())

            val gearVersion: String? = GearState.getGearVersion()
            // Only an all-digit version string is reformatted. Any other value, including null, is
            // passed through as it is, and org.json drops the "gearversion" key when the value is
            // null.
            val formattedGearVersion = if (!TextUtils.isEmpty(gearVersion) && TextUtils.isDigitsOnly(gearVersion)) {
                PackageUtil.formatPackageVersion(gearVersion)
            } else {
                gearVersion
            }
            eventInfoJson.put("gearversion", formattedGearVersion)
            eventInfoJson.put("actionBarTitle", mActivity!!.actionBar!!.title).put("cif", NetworkVariable.getBaseUrl())
        } catch (e: JSONException) {
            WpLogger.logDebug("WebViewsFragment", "Exception : " + e.message)
        }

        return eventInfoJson
    }

    /**
     * Handles the back key. Pages opened from global rewards never step back through their
     * history, so back always closes the activity there. Otherwise the WebView history is used
     * first.
     */
    override fun onBackKey() {
        val withWebView = webViewClientManager
        var canGoBack = false
        if (!mIsFromGlobalRewards) {
            canGoBack = withWebView.canGoBack()
        }
        if (canGoBack) {
            withWebView.goBack()
        } else {
            mActivity?.finish()
        }
    }

    /**
     * Order matters here. mActivity must be set before the provisioning manager and the progress
     * dialog are created. setBundleArguments must run before WebViewManager.Arguments is filled,
     * because it reads mFragmentType and mIsFromCouponBox.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        WpLogger.logInfo("WebViewsFragment", "onCreateView")
        mActivity = activity
        // Returns no view when the fragment has no activity.
        mActivity ?: return null

        val bundle = arguments
        if (bundle == null) {
            WpLogger.logInfo("WebViewsFragment", "bundle is null")
            // Without arguments the fragment type is unknown, so the host activity is closed
            // instead of showing an empty page.
            mActivity?.finish()
            return null
        }
        mKeyguardManager = mActivity?.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        provmgr = ProvManagerFactory.create(mActivity)
        initProgressDialog()
        mView = inflater.inflate(R.layout.webviews_view, container, false)
        setBundleArguments(bundle)
        val wvArg = WebViewManager.Arguments().apply {
            fragmentType = mFragmentType
            fromCouponBox = mIsFromCouponBox
            uri = mUri
            keyListener = onKeyListener()
            jsInterface = JSInterface()
            jsInterfaceEach = JSInterfaceEach()
            jsAddressInterface = JSAddressInterface()
            spayWebViewClient = SpayWebViewClient(createWebViewClientCallback())
            spayWebChromeClient = JsDialogChromeClient(createChromeWebClientCallback())
            webViewDownloadListener = WebViewDownloadListener()
        }
        webViewClientManager = WebViewManager(wvArg)
        // The WebView is only themed and attached to the manager if the layout contains it.
        // Loading still runs after this block either way.
        val webView: WebView? = mView?.findViewById(R.id.webview_container)
        if (webView != null) {
            NightModeUtil.applyDarkMode(webView.settings)
            webView.setBackgroundColor(resources.getColor(R.color.winset_theme_background_color))
            webViewClientManager.initWebViewClient(webView)
        }
        // The progress dialog is shown before loading starts. The chrome client callback hides it
        // later through showTCProgressDialog.
        showTCProgressDialog(true, R.string.progress)
        loadWebViewByFragmentType(mFragmentType)
        return mView
    }

    override fun onDestroy() {
        super.onDestroy()
        // The dialog is only dismissed and cleared when it is currently showing.
        if (mErrorDialog != null) {
            if (mErrorDialog!!.isShowing) {
                mErrorDialog!!.dismiss()
                mErrorDialog = null
            }
        }
        // Releases the manager's WebView resources after the fragment's own teardown.
        webViewClientManager.dispose()
    }

    override fun onResume() {
        // Logs the analytics event for fragment type 14 on every resume, before the superclass
        // runs.
        if (mFragmentType == 14) {
            SpayCommonUtils.logBigDataEvent("352")
        }
        super.onResume()
    }

    /**
     * A non-empty title string takes precedence over the title resource id. A resource id of 0,
     * which is the default, means there is no title, and the action bar is then left as it is.
     */
    override fun setBundleArguments(bundle: Bundle) {
        mFragmentType = bundle.getInt("extra_webviews_fragment_type")
        mIsFromCouponBox = bundle.getBoolean("extra_from_coupon_box")
        val title: String? = bundle.getString("extra_webviews_title", null)
        if (!TextUtils.isEmpty(title)) {
            customizeActionBar(title)
        } else {
            val redId: Int = bundle.getInt("extra_webviews_title_res_id", 0)
            if (redId != 0) {
                customizeActionBar(redId)
            }
        }
    }

    /**
     * Adapts the fragment to the callback interface that SpayWebViewClient uses. The client reads
     * and writes the fragment's state through these methods.
     */
    private fun createWebViewClientCallback(): SpayWebViewClient.WebViewCallback {
        return object : SpayWebViewClient.WebViewCallback {
            /**
             * Returns the fragment's current activity rather than the cached mActivity, so it
             * yields null once the fragment is detached.
             */
            override fun getActivity(): Activity? {
                return this@WebViewsFragment.activity
            }

            override fun getType(): Int {
                return mFragmentType
            }

            override fun isDeviceLocked(): Boolean {
                return checkDeviceLock()
            }

            override fun isDocumentUri(): Boolean {
                return mIsDocumentUrl
            }

            override fun isWebViewInactivated(): Boolean {
                return webViewClientManager.inactivated
            }

            override fun setDocumentUrl(b: Boolean) {
                mIsDocumentUrl = b
            }

            override fun setTitle(title: String, uri: Uri) {
                this@WebViewsFragment.setTitle(title, uri)
            }

            override fun setUri(uri: Uri?) {
                this@WebViewsFragment.mUri = uri
            }

            override fun showErrorDialog() {
                this@WebViewsFragment.showErrorDialog()
            }

            override fun showProgressDialog(b: Boolean) {
                this@WebViewsFragment.showProgressDialog(b)
            }

            override fun startActivity(intent: Intent) {
                this@WebViewsFragment.startActivity(intent)
            }

            override fun startActivityFromActivity(intent: Intent) {
                // Starts the intent from the host activity rather than from the fragment. It does
                // nothing when the fragment has no activity.
                val hostActivity = this@WebViewsFragment.activity
                hostActivity?.startActivity(intent)
            }
        }
    }

    private fun initProgressDialog() {
        mProgressDialog = ProgressDialog2(mActivity, R.style.Common_ProgressDialog)
    }

    /**
     * Key listener for the WebView. Every event other than a key press is consumed with no action.
     * Back on press navigates the WebView history or falls through to the activity's back
     * handling. All other keys return false so the WebView handles them.
     */
    private fun onKeyListener(): View.OnKeyListener {
        return object : View.OnKeyListener {
            override fun onKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
                if (event.action != KeyEvent.ACTION_DOWN) {
                    return true
                }
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    try {
                        if (webViewClientManager.canGoBack()) {
                            webViewClientManager.goBack()
                        } else activity?.onBackPressed()
                    } catch (e: Exception) {
                        WpLogger.logDebug("WebViewsFragment", "onCreateView - ERROR : " + e)
                    }
                    return true
                }
                return false
            }
        }
    }

    /**
     * Lets the chrome client show or hide the titled progress dialog.
     */
    internal fun createChromeWebClientCallback(): JsDialogChromeClient.ProgressCallback {
        return object : JsDialogChromeClient.ProgressCallback {
            override fun showTCProgressDialog(b: Boolean, stringResId: Int) {
                this@WebViewsFragment.showTCProgressDialog(b, stringResId)
            }
        }
    }

    /**
     * Methods exposed to the page's JavaScript. They are called off the UI thread, which is why
     * each one that touches the view or the WebView posts its work to mView.
     */
    @SuppressLint("JavascriptInterface")
    inner class JSInterface {
        /**
         * The token handed to the page in handshake. getAccesstoken and refreshAccesstoken compare
         * the page's token against it before releasing an access token.
         */
        private var originalToken: String? = ""

        @JavascriptInterface
        fun errorOccured(code: String) {
            WpLogger.logDebug("WebViewsFragment", "[JSInterface] errorOccured r=$code")
            if (!isAvailableJSInterface()) {
                return
            }
            try {
                mView?.post {
                    mGppConditionSatisfied = false
                }
            } catch (ie: Exception) {
                WpLogger.logErrorWithThrowable("WebViewsFragment", ie)
            }
        }

        @JavascriptInterface
        fun getAccesstoken(receiveToken: String) {
            WpLogger.logAsVerbose("WebViewsFragment", "getAccesstoken - original ) originalToken : $originalToken")
            WpLogger.logAsVerbose("WebViewsFragment", "getAccesstoken - received ) receiveToken : $receiveToken")
            if (!isAvailableJSInterface()) return

            // The access token is only injected when the page echoes back exactly the token it
            // received from handshake.
            if (TextUtils.equals(originalToken, receiveToken)) {
                mView?.post {
                    WpLogger.logAsVerbose("WebViewsFragment", "getAccessToken")
                    // call web page function
                    webViewClientManager.loadUrl("javascript:getAccesstoken('" + AccessTokenManager.getInstance().getAccessToken() + "');")
                }
            }
        }

        /**
         * A Kotlin property with an annotated getter, exposed to JavaScript as getAuthinfo(). It
         * returns nothing directly. The header values are delivered later by calling the page's
         * getAuthinfo with a JSON string.
         */
        @get:JavascriptInterface
        val authinfo: Unit
            get() {
                WpLogger.logAsVerbose("WebViewsFragment", "[JSInterface] getAuthinfo")
                if (!isAvailableJSInterface()) return Unit

                mView?.post {
                    // Stops if the fragment lost its activity between the page's call and the
                    // posted run.
                    val currentActivity = mActivity ?: return@post

                    val jsonTokenObj = JSONObject()

                    var xSmpsAuthKey: String = CommonPreferences.getInstance().getUserAuthAccessToken()

                    try {
                        // Optional headers are only added when they have a value. The same applies
                        // to the master id, the device master id and the language below. For
                        // example, a stored token "abc" becomes "Authorization": "Bearer abc".
                        if (!TextUtils.isEmpty(xSmpsAuthKey)) {
                            jsonTokenObj.put("Authorization", "Bearer $xSmpsAuthKey")
                        }
                        jsonTokenObj.put("x-smps-mcc", ServiceUtil.getMcc(currentActivity))
                            .put("x-smps-mnc", ServiceUtil.getMnc(currentActivity))
                            .put("x-smps-cc2", ServiceUtil.getCountryIso(currentActivity))
                            .put("x-smps-did", PropertyStore2.instance.wearableDeviceId)
                            .put(
                                "x-smps-sales-cd",
                                GearPreferences.getInstance().getGearInfo().csc
                            )
                            .put("x-smps-dt", DebugUtil.APPVersionType)
                            .put("x-smps-ver", DeviceUtil.getPackageId())
                            .put("x-smps-ext-model-id", PropertyStore2.instance.getCompanionModelNum())
                            .put("x-smps-ext-os", GearPreferences.getInstance().getTizenVersion())
                        val smpsMasterId = CommonPreferences.getInstance().getSamsungPayMasterId()
                        if (!TextUtils.isEmpty(smpsMasterId)) jsonTokenObj.put("x-smps-mid", smpsMasterId)
                        val dmid = CommonPreferences.getInstance().getSamsungPayDeviceMasterId()
                        if (!TextUtils.isEmpty(dmid)) jsonTokenObj.put("x-smps-dmid", dmid)
                        jsonTokenObj.put("x-smps-model-id", GearPreferences.getInstance().getModelName())
                        val lang = Locale.getDefault().language
                        if (!TextUtils.isEmpty(lang)) jsonTokenObj.put(
                            "x-smps-lang",
                            lang
                        )

                        val hash: String = jsonTokenObj.toString()
                        webViewClientManager
                            .loadUrl("javascript:getAuthinfo('$hash');")
                    } catch (e: JSONException) {
                        WpLogger.logDebug(
                            "WebViewsFragment",
                            "[JSInterface] getAuthinfo() JSONException - ERROR : $e"
                        )
                    }
                }
            }

        /**
         * Exposed to JavaScript as getDeviceInfo(). It builds a device JWT for the master id and
         * passes it to the page's getDeviceInfo.
         */
        @get:JavascriptInterface
        val deviceInfo: Unit
            get() {
                WpLogger.logInfo("WebViewsFragment", "[JSInterface][getDeviceInfo]")
                if (!isAvailableJSInterface()) return Unit
                if (mActivity == null) {
                    return Unit
                }
                val primaryId = CommonPreferences.getInstance().getSamsungPayMasterId()
                // No JWT is built without a master id, and the page then gets no callback.
                if (TextUtils.isEmpty(primaryId)) {
                    WpLogger.logDebug("WebViewsFragment", "primaryId is empty")
                    return Unit
                }
                // The JWT is computed on the calling thread, and only the page call is posted to
                // the UI thread.
                val deviceInfoJWT: String = getDeviceInfoJWT(primaryId)
                mView?.post {
                    // call web page function
                    webViewClientManager
                        .loadUrl("javascript:getDeviceInfo('$deviceInfoJWT');")
                }
            }

        @JavascriptInterface
        fun handshake() {
            WpLogger.logInfo("WebViewsFragment", "[JSInterface] handshake()")
            if (!isAvailableJSInterface()) return
            mView?.post {
                // Checked inside the posted block because the fragment may have detached between
                // the page's call and this run.
                if (isDetached || activity == null) {
                    WpLogger.logInfo("WebViewsFragment", "handshake is called after detached")
                    return@post
                }
                val eventInfoJson = eventInfo()

                WpLogger.logInfo("WebViewsFragment", "default first call result Value : " + "0000000000000")
                try {
                    eventInfoJson.put("opendate", "0000000000000")
                    // Strips the "dmid=...&token=" prefix so that only the token is kept. For
                    // example, "dmid=AB12&token=xyz" becomes "xyz". The pattern only matches when
                    // the device id is alphanumeric.
                    originalToken = (eventInfoJson.get("authkey")) as String
                    originalToken = originalToken!!.replace(
                        "(dmid=[A-Z0-9a-z]*&token=)".toRegex(),
                        ""
                    )
                } catch (e: JSONException) {
                    WpLogger.logDebug(
                        "WebViewsFragment",
                        "[JSInterface] handshake() JSONException - ERROR : $e"
                    )
                }
                WpLogger.logAsVerbose("WebViewsFragment", "[JSInterface] handshake eventInfoJson=$eventInfoJson")

                webViewClientManager.loadUrl("javascript:handshake('$eventInfoJson');") // call web page function
            }
        }

        @JavascriptInterface
        fun refreshAccesstoken(receiveToken: String?) {
            WpLogger.logAsVerbose("WebViewsFragment", "refreshAccesstoken - original ) originalToken : $originalToken")
            WpLogger.logAsVerbose("WebViewsFragment", "refreshAccesstoken - received ) receiveToken : $receiveToken")

            if (!isAvailableJSInterface()) return

            // An empty token on either side ends the call, so nothing can be refreshed before
            // handshake has run.
            if (receiveToken.isNullOrEmpty() || originalToken.isNullOrEmpty()) return

            if (receiveToken == originalToken) {
                val samsungAccountHelper = SamsungAccountHelper.getInstance(mActivity!!.applicationContext)
                samsungAccountHelper.requestAccessToken(object : SamsungAccountHelper.OnLoginCallback {
                    override fun onComplete(bundle: Bundle) {
                        WpLogger.logVerbose("WebViewsFragment", "response SA access token Completed")
                        val accessToken = AccessTokenManager.getInstance().getAccessToken()
                        mView?.post {
                            // call web page function
                            webViewClientManager
                                .loadUrl("javascript:refreshAccesstoken('$accessToken');")
                        }
                    }

                    override fun onError(code: Int) {
                        WpLogger.logVerbose("WebViewsFragment", "response SA access token error")
                        // On error code -1009, the refresh token is marked "expired" and
                        // PaymentOperation is told. The status is only written when it is not
                        // already "expired", so a repeated error does not notify again.
                        if (code == -1009) {
                            if (!TextUtils.equals("expired", PropertyStore2.instance.refreshTokenStatus)) {
                                PropertyStore2.instance.refreshTokenStatus = "expired"
                                PaymentOperation.getInstance().refreshTokenLockStatus("expired")
                            }
                        }
                    }

                    override fun onCancelled() {
                        WpLogger.logVerbose("WebViewsFragment", "response SA access token cancelled")
                    }
                }, AccessTokenManager.getInstance().getAccessToken())
            } else {
                WpLogger.logVerbose("WebViewsFragment", "Token fail")
            }
        }

        @JavascriptInterface
        fun refreshAuthorization() {
            WpLogger.logAsVerbose("WebViewsFragment", "refreshAuthorization")
            if (!isAvailableJSInterface()) return
            // Starts app initialization through CifRequestManager. Its results arrive at
            // mStatusListener through the Messenger wrapper, not at the page.
            CifRequestManager.getInstance().requestAppInitWithRecovery(0, true, Messenger(mStatusListener), null)
        }

        @JavascriptInterface
        fun setActionbarTitle(reqTitle: String) {
            WpLogger.logAsVerbose("WebViewsFragment", "[JSInterface] setActionbarTitle req_title $reqTitle")
            if (!isAvailableJSInterface()) return

            // Uses runOnUiThread because action bar changes must happen on the UI thread. It does
            // nothing when the fragment has no activity.
            mActivity?.runOnUiThread { customizeActionBar(reqTitle) }
        }
    }

    /**
     * A separate bridge whose handshake replies by passing the fragment's mEventCode to the page's
     * eventPop function.
     */
    @SuppressLint("JavascriptInterface")
    inner class JSInterfaceEach {
        // called by the web page when the event is done
        @JavascriptInterface
        fun handshake() {
            if (!isAvailableJSInterface()) return

            mView?.post {
                webViewClientManager.loadUrl(
                    "javascript:eventPop('" + this@WebViewsFragment.mEventCode + "');"
                ) //call web page function
            }
        }
    }

    /**
     * Bridge through which the page returns a chosen address. The JSON string is handed back to
     * the caller of the host activity.
     */
    @SuppressLint("JavascriptInterface")
    inner class JSAddressInterface {
        @JavascriptInterface
        fun deliverAddrInfo(addressJson: String) {
            WpLogger.logInfo("WebViewsFragment", "addressJson=$addressJson")
            if (!isAvailableJSInterface()) return

            // Sets RESULT_OK with the raw JSON under "addressJson" and then closes the activity.
            // Nothing is sent back when the fragment has no activity.
            mActivity?.run {
                val intent = Intent()
                intent.putExtra("addressJson", addressJson)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    /**
     * Handles downloads started by the page. Only MIME types containing "pdf", such as
     * "application/pdf", are acted on, and any other download is ignored.
     */
    inner class WebViewDownloadListener : DownloadListener {
        override fun onDownloadStart(
            url: String,
            userAgent: String,
            contentDisposition: String,
            mimeType: String,
            contentLength: Long
        ) {
            WpLogger.logInfo("WebViewsFragment", "onDownloadStart")
            WpLogger.logAsVerbose("WebViewsFragment", "onDownloadStart, url : $url")
            if (mimeType.contains("pdf")) {
                // Marks the current URL as a document so that the client callback's isDocumentUri
                // reports true. The file is then handed to an external viewer through ACTION_VIEW,
                // and the loading dialog is hidden because the page itself will not finish
                // loading.
                mIsDocumentUrl = true
                val parsedUri = Uri.parse(url)
                val viewIntent = Intent(Intent.ACTION_VIEW, parsedUri)
                startActivity(viewIntent)
                showProgressDialog(false)
            }
        }
    }
}
