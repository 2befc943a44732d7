/*
 * Loads web content into a fragment's web view manager, chosen by a numeric fragment type read
 * from the arguments. Terms arrive through a provisioning request and are either turned into
 * Base64 HTML or, in CN mode, followed as a URL. Internal and text URIs load directly, and
 * announcements and events load from a decoded URL or are requested by event code through the
 * status listener. Failures go to an error dialog or toast, and the retry callback reloads the
 * page or reruns the type-based load. It also signs device claims (panel color read from sysfs,
 * rounded memory size, carrier, serial) into a JWT keyed by a zero-padded id.
 */
package com.samsung.android.samsungpay.gear.ui.setting

import android.app.Activity
import android.app.ActivityManager
import android.app.KeyguardManager
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Messenger
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.view.WindowManager

import androidx.fragment.app.Fragment

import com.samsung.android.samsungpay.gear.R
import com.samsung.android.samsungpay.gear.common.provisioning.ProvManager
import com.samsung.android.samsungpay.gear.common.provisioning.ProvUtil
import com.samsung.android.samsungpay.gear.common.provisioning.callbacks.ProvTermsInfoCBInterface
import com.samsung.android.samsungpay.gear.common.provisioning.data.ProvTermsInfoList
import com.samsung.android.samsungpay.gear.common.provisioning.data.ProvTermsInfoListCN
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity

import io.jsonwebtoken.Jwts
import io.jsonwebtoken.SignatureAlgorithm

import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import java.util.Arrays
import java.util.Date

import unnamed.ActivityUtil
import unnamed.GearPreferences
import unnamed.ConnectionErrorDialogHelper
import unnamed.ProgressDialog2
import unnamed.ProvisioningRequests
import unnamed.RetryCallback
import unnamed.SDialog
import unnamed.ServiceTypeHelper
import unnamed.SettingApiListener
import unnamed.SpayCommonUtils
import unnamed.WebViewManager
import unnamed.WpLogger

/**
 * Open so that subclasses can override the internal open hooks; the settings callback calls them
 * through this@WebViewsFragmentPrivate, so overrides take effect there too.
 */
open class WebViewsFragmentPrivate : Fragment() {

    /**
     * Must be assigned before any load, retry or error path runs, since each of them reads it and
     * a lateinit read before assignment throws.
     */
    lateinit var webViewClientManager: WebViewManager

    var mKeyguardManager: KeyguardManager? = null
    /**
     * Set from the bundle by setBundleArguments; retry reuses it to rerun
     * loadWebViewByFragmentType, and checkDeviceLock reads it to single out the event and
     * announcement types.
     */
    var mFragmentType = 0
    /**
     * Returned as the context by the settings callback, separately from the fragment's own
     * activity.
     */
    var mActivity: Activity? = null
    var mView: View? = null
    var mProgressDialog: ProgressDialog2? = null
    /**
     * Holds the last error dialog so showErrorDialog can dismiss it before showing another.
     */
    var mErrorDialog: SDialog? = null
    /**
     * When null, the terms request in requestContentFromVersionInfo is skipped and nothing further
     * happens for that load.
     */
    var provmgr: ProvManager? = null


    var mGppConditionSatisfied = true

    /**
     * Checked by isAvailableJSInterface for scheme and host.
     */
    internal var mUri: Uri? = null
    internal var mIsDocumentUrl = false

    var mLanguage: String? = null
    var mIsFromCouponBox = false
    var mIsFromGlobalRewards = false
    /**
     * Filled from the arguments in loadWebViewByFragmentType and used as the request key when no
     * event URL is given.
     */
    var mEventCode: String? = null


    private fun appendNewLine(tnc: StringBuilder) {
        tnc.append("<br>")
    }

    /**
     * Appends the contents and then a line break, or nothing when the contents are null or empty.
     */
    private fun buildTermDetailContents(item: ProvTermsInfoList.TermsDetail, tnc: StringBuilder) {
        val content = item.contents

        if (!content.isNullOrEmpty()) {
            tnc.append(content)
            appendNewLine(tnc)
        }
    }

    /**
     * A title that is null or the literal text "null" in any case is skipped; the caller still
     * appends a break after it.
     */
    private fun buildTermDetailTitle(item: ProvTermsInfoList.TermsDetail, tnc: StringBuilder) {
        val title = item.title
        if (!isNullContent(title)) {
            tnc.append(title)
        }
    }

    /**
     * The reference is cleared only when the dialog was showing; a dialog that is not showing
     * stays referenced until the next assignment replaces it.
     */
    private fun closeErrorDialog() {
        if (mErrorDialog != null && mErrorDialog!!.isShowing) {
            mErrorDialog!!.dismiss()
            mErrorDialog = null
        }
    }

    /**
     * Called once during construction to build settingApiCallback; the returned object reads
     * fragment state on each call, so getWebViewClientManager works only after
     * webViewClientManager is assigned.
     */
    internal fun createSettingApiCallback(): SettingApiListener.Callback {
        return object : SettingApiListener.Callback {
            override fun getContext(): Context? {
                return mActivity
            }

            override fun getWebViewClientManager(): WebViewManager {
                return this@WebViewsFragmentPrivate.webViewClientManager
            }

            override fun customizeActionBar(text: String) {
                this@WebViewsFragmentPrivate.customizeActionBar(text)
            }

            override fun showErrorDialog() {
                this@WebViewsFragmentPrivate.showErrorDialog()
            }

            override fun showErrorToast() {
                this@WebViewsFragmentPrivate.showErrorToast()
            }
        }
    }

    /**
     * mListener is passed as the retry callback, so the dialog's retry reloads or reruns the load,
     * and cancel or confirm finish the activity.
     */
    private fun createNoNetworkDialog(resultCode: Int): SDialog {
        return ConnectionErrorDialogHelper.createNetworkErrorDialog(activity,
                resultCode, false, mListener)
    }

    /**
     * The only button finishes the host activity, so this dialog ends the screen instead of
     * retrying.
     */
    fun createTemporaryUnableDialog(): SDialog {
        val nd = SDialog(activity)
        nd.setMessageRes(R.string.TEMPORARILY_UNABLE)
        nd.setPositiveButtonText(
                resources.getString(R.string.confirm_dialog_button)) { _, _ -> activity?.finish() }
        return nd
    }

    fun customizeActionBar(titleId: Int) {
        // Hard cast: throws if the fragment is detached or its activity is not a SpayBaseActivity.
        val spayBaseActivity = activity as SpayBaseActivity
        val actionBarHelper = spayBaseActivity.actionBarHelper

        if (actionBarHelper != null) {
            actionBarHelper.showActionBar()
            actionBarHelper.setActionBarTitle(titleId)
        }
    }

    internal open fun customizeActionBar(title: String?) {
        // The nullable cast lets a detached fragment pass quietly, but a non-null activity of
        // another type still throws.
        val spayBaseActivity = activity as SpayBaseActivity?

        if (spayBaseActivity != null) {
            val actionBarHelper = spayBaseActivity.actionBarHelper
            if (actionBarHelper != null) {
                actionBarHelper.showActionBar()
                actionBarHelper.setActionBarTitleText(title)
            }
        }
    }

    /**
     * Wraps the terms HTML in a body with left and right margins of 18 and Base64-encodes its
     * UTF-8 bytes without padding, matching the "base64" encoding passed to loadData.
     */
    private fun buildEncodedHTML(tnc: String) =
            Base64.encodeToString(
                    ("<body leftmargin=18  rightmargin=18>"
                            + tnc + "</body>").toByteArray(), Base64.NO_PADDING)

    /**
     * Signs the claims with HS256 using getSecret(primaryId). Carrier and serial number are left
     * out when empty, while transitIds, deviceColor and memSize are always put in the map.
     */
    fun getDeviceInfoJWT(primaryId: String): String {

        val claims = HashMap<String, Any?>()
        claims["transitIds"] = null
        val windowType = getWindowType()
        val deviceColor = getDeviceColor(windowType)
        WpLogger.logAsVerbose(TAG, "[getDeviceInfo] windowType=$windowType jwtColor=$deviceColor")
        claims["deviceColor"] = deviceColor

        val size = getHWMemSize(MediatorHolder.getApplicationContext())
        claims["memSize"] = size

        val carrier = GearPreferences.getInstance().gearInfo.csc
        WpLogger.logAsVerbose(TAG, "[getDeviceInfo] size=$size carrier=$carrier")
        if (!TextUtils.isEmpty(carrier)) {
            claims["serviceProvider"] = carrier
        }

        val serialNumber = GearPreferences.getInstance().serialNumber
        WpLogger.logAsVerbose(TAG, "[getDeviceInfo] sn=$serialNumber")
        if (!TextUtils.isEmpty(serialNumber)) {
            claims["serialNumber"] = serialNumber
        }

        val key = getSecret(primaryId)
        // The expiration is 24 * 60 * 60 * 1000 = 86,400,000 ms after the current time; the Int
        // product fits without overflow.
        val compact = Jwts.builder()
                .setClaims(claims)
                .setExpiration(Date(System.currentTimeMillis() + 24 * 60 * 60 * 1000))
                .signWith(SignatureAlgorithm.HS256, key)
                .compact()
        WpLogger.logAsVerbose(TAG, "[getDeviceInfo] compact=$compact")
        return compact
    }

    /**
     * Takes the second character of the window type as the color; null, empty or one-character
     * input gives "0". For "AB" the result is "B".
     */
    private fun getDeviceColor(windowType: String?): String {
        if (TextUtils.isEmpty(windowType)) {
            return "0"
        }

        return if (windowType!!.length < 2) {
            "0"
        } else {
            val color = windowType.substring(1, 2)
            WpLogger.logInfo(TAG, "color=$color")
            color
        }
    }

    // Pads the id with '0' up to 32 characters to form the HMAC signing key.
    fun getSecret(primaryId: String): ByteArray {
        // primaryId must be at most 32 characters, or the array size goes negative and CharArray
        // throws. A 20-character id gets 12 zeros, giving a 32-byte key when the id is ASCII;
        // non-ASCII characters make the UTF-8 key longer.
        val array = CharArray(32 - primaryId.length)
        Arrays.fill(array, '0')
        val text = "$primaryId${String(array)}"

        val key = text.toByteArray(Charsets.UTF_8)
        WpLogger.logAsVerbose(TAG, "[getDeviceInfo] len of bytes=" + key.size)
        return key
    }

    /**
     * Returns null when the sysfs file is missing or unreadable. Otherwise it returns the lines
     * joined with newlines and trimmed of leading and trailing spaces and control characters. An
     * IOException mid-read is logged and whatever was read so far is returned, possibly empty.
     */
    fun getWindowType(): String? {
        if (!isReadable(SYSFS_LCD_ID)) {
            WpLogger.logDebug(TAG, "readFromFile Failed isReadable: $SYSFS_LCD_ID")
            return null
        }
        val stringBuffer = StringBuffer()
        var bufferedReader: BufferedReader? = null
        try {
            val currentTimeMillis = System.currentTimeMillis()
            bufferedReader = BufferedReader(FileReader(SYSFS_LCD_ID))
            while (true) {
                val str = bufferedReader.readLine()
                if (str == null) {
                    break
                }
                stringBuffer.append(str)
                stringBuffer.append("\n")
            }
            WpLogger.logInfo(TAG, "readFromFile finish, " +
                    "time: ${System.currentTimeMillis() - currentTimeMillis}, " +
                    "path: $SYSFS_LCD_ID, " +
                    "value: ${stringBuffer.toString().trim { it <= ' ' }}")
        } catch (e: IOException) {
            WpLogger.logDebugWithThrowable(TAG, "readFromFile", e)
        } finally {
            // Close runs whether or not reading failed, and a failure to close is only logged.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close()
                } catch (e2: IOException) {
                    WpLogger.logDebugWithThrowable(TAG, "readFromFile", e2)
                }
            }
        }
        return stringBuffer.toString().trim { it <= ' ' }
    }

    /**
     * Passes only for an https URI whose host, ignoring case, equals one of the listed hosts or
     * ends with a dot followed by one; a null mUri, another scheme or an empty host returns false.
     */
    fun isAvailableJSInterface(): Boolean {
        WpLogger.logInfo(TAG, "isAvailableJSInterface()")
        val allowedList = arrayOf("mpay.samsung.com", "mcsvc.samsung.com")

        if (mUri != null && TextUtils.equals(mUri!!.scheme, "https")) {
            val host = mUri!!.host
            if (host != null && host.isNotEmpty()) {
                // The range 0..1 covers both entries of allowedList; adding a host needs this
                // bound widened as well.
                for (i in 0..1) {
                    if (host.equals(allowedList[i], ignoreCase = true)
                            || host.endsWith("." + allowedList[i], ignoreCase = true)) {
                        return true
                    }
                }
            }
        }
        WpLogger.logInfo(TAG, "invoked from invalid url")
        return false
    }

    private fun isNullContent(content: String?): Boolean {
        return content == null || "null".equals(content, ignoreCase = true)
    }

    /**
     * Loads nothing; it only reports whether the web view manager is still active, returning false
     * once it is inactivated.
     */
    fun loadBlankPage(): Boolean {
        if (webViewClientManager.inactivated) {
            WpLogger.logInfo(TAG, "showErrorDialog() mWebView is null skip dialog")
            return false
        }
        return true
    }

    /**
     * Reads every argument up front, storing the event code and the global-rewards flag as side
     * effects, then dispatches on the type. An unknown type loads nothing, and absent arguments
     * return before any state is touched.
     */
    fun loadWebViewByFragmentType(fragmentType: Int) {
        WpLogger.logAsVerbose(TAG, "loadWebViewByFragmentType - fragmentType=$fragmentType")
        val args = arguments ?: return

        // A string title wins; otherwise the resource id is resolved, so a title is looked up even
        // for types that ignore it.
        val title = args.getString("extra_webviews_title", null)
                ?: getString(args.getInt("extra_webviews_title_res_id", 0))
        val url = args.getString("extra_webviews_load_url", "")
        val termsCode = args.getString("extra_webviews_terms_code", null)
        mEventCode = args.getString("extra_webviews_announce_event_code", null)
        val eventUri = args.getString("extra_webviews_announce_event_url", null)
        mIsFromGlobalRewards = args.getBoolean("extra_from_global_rewards", false)
        val textUri = args.getString("extra_webviews_text_uri", "")

        WpLogger.logInfo(TAG, "mEventCode : " + mEventCode)
        WpLogger.logInfo(TAG, "mEventUri :" + eventUri)

        // 7: terms, 8: internal URL, 13: announcement, 14: event, 15: text URI
        when (fragmentType) {
            // The title is used only here, to choose a default action bar title when it is empty.
            7 -> loadTerms(termsCode, title)
            8 -> loadInternalURL(url)
            13 -> loadAnnounce(eventUri)
            14 -> loadPromotion(eventUri)
            15 -> loadTextURI(textUri)
        }
    }

    /**
     * An event URL takes precedence and is URL-decoded as UTF-8 before loading. Without it, the
     * announcement content is requested by event code, and with neither the activity finishes.
     */
    private fun loadAnnounce(eventDynamicUrl: String?) {
        if (TextUtils.isEmpty(eventDynamicUrl) && TextUtils.isEmpty(mEventCode)) {
            WpLogger.logDebug(TAG, "EACH_ANNOUNCE_FRAG - eventCode is empty")
            activity?.finish()
        } else {
            var eventUriStatus: String? = null

            if (!TextUtils.isEmpty(eventDynamicUrl)) {
                WpLogger.logInfo(TAG, "each_event_uri :" + eventDynamicUrl!!)
                eventUriStatus = URLDecoder.decode(eventDynamicUrl, StandardCharsets.UTF_8.name())
                webViewClientManager.loadUrl(eventUriStatus)
            } else {
                // The request carries the announcement token and the status listener wrapped in a
                // Messenger; no web view load happens on this path.
                ProvisioningRequests.sendNoticeContent(TOKEN_GET_ANNOUNCE_CONTENT, Messenger(mStatusListener), null, mEventCode)
            }
        }
    }

    private fun loadInternalURL(loadUrl: String) {
        if (loadUrl.isEmpty()) {
            WpLogger.logDebug(TAG, "INTERNAL_LOAD_URL_FRAG - loadUrl is empty")
            activity?.finish()
        } else {
            WpLogger.logInfo(TAG, "INTERNAL_LOAD_URL_FRAG - loadUrl=$loadUrl")
            webViewClientManager.loadUrl(loadUrl)
        }
    }

    /**
     * Same precedence as loadAnnounce, but with only a code present it requests event content with
     * the event token.
     */
    private fun loadPromotion(eventDynamicUrl: String?) {
        if (TextUtils.isEmpty(eventDynamicUrl) && TextUtils.isEmpty(mEventCode)) {
            WpLogger.logDebug(TAG, "EACH_EVENT_FRAG - eventCode & eventDynamicUrl are empty")
            activity?.finish()
        } else {
            var eventUrlStatus: String? = null

            if (!TextUtils.isEmpty(eventDynamicUrl)) {
                WpLogger.logInfo(TAG, "EACH_EVENT_FRAG - eventDynamicUrl=" + eventDynamicUrl!!)
                eventUrlStatus = URLDecoder.decode(eventDynamicUrl, StandardCharsets.UTF_8.name())
                webViewClientManager.loadUrl(eventUrlStatus)
            } else {
                WpLogger.logInfo(TAG, "EACH_EVENT_FRAG - eventCode=$mEventCode")
                ProvisioningRequests.sendEventContent(TOKEN_GET_EVENT_CONTENT, Messenger(mStatusListener), null, mEventCode)

            }
        }
    }

    /**
     * A missing terms code finishes the activity; otherwise a default action bar title is applied
     * only when no title was supplied, and then the terms are requested.
     */
    private fun loadTerms(termsCode: String?, title: String?) {
        if (termsCode.isNullOrEmpty()) {
            WpLogger.logInfo(TAG, "TERMS_INFO_FRAG - termsCode is empty")
            activity?.finish()
        } else {
            if (title.isNullOrEmpty()) {
                customizeActionBar(getString(R.string.tnc_title))
            }
            requestContentFromVersionInfo(termsCode)
        }
    }


    private fun loadTextURI(textUri: String) {
        if (textUri.isEmpty()) {
            WpLogger.logDebug(TAG, "INTERNAL_TEXT_URI_FRAG - text uri is empty")
            activity?.finish()
        } else {
            WpLogger.logInfo(TAG, "INTERNAL_TEXT_URI_FRAG - text uri =$textUri")
            webViewClientManager.loadUrl(textUri)
        }
    }

    /**
     * Only the first entry of terms is read. One info named "A" with one detail titled "T" and
     * contents "C" gives "AT<br>C<br><br>"; an empty result makes the caller show the error toast.
     */
    fun parseTermsResponse(response: ProvTermsInfoList): String {
        val tnc = StringBuilder()
        if (response.terms != null && response.terms.isNotEmpty()) {
            val termsList = response.terms[0].termsList.orEmpty()
            for (item in termsList) {
                parseEachTermDetail(item, tnc)
            }
        }
        return tnc.toString()
    }

    /**
     * Items with no details add nothing, not even their name; the name is appended directly before
     * the first title, with no separator.
     */
    private fun parseEachTermDetail(item: ProvTermsInfoList.TermsInfo, tnc: StringBuilder) {
        if (item.termsDetailList == null || item.termsDetailList.isEmpty()) {
            return
        }
        tnc.append(item.name)

        val detail = item.termsDetailList
        for (detailItem in detail) {
            buildTermDetailTitle(detailItem, tnc)
            appendNewLine(tnc)
            buildTermDetailContents(detailItem, tnc)
        }
        appendNewLine(tnc)
    }

    /**
     * The code sent depends on service type: CN always uses "02", an allowed code is replaced by
     * ProvUtil's default, and anything else uses "01"; the incoming code is passed alongside it.
     */
    private fun requestContentFromVersionInfo(codeParam: String) {
        WpLogger.logAsVerbose(TAG, "requestContentFromVersionInfo")

        val isCTServiceType = "SERVICE_TYPE_CN" == ServiceTypeHelper.getServiceType()
        val finalCodeParam: String = when {
            isCTServiceType -> "02"
            ProvUtil.isInAllowedCodes(codeParam) -> ProvUtil.getDefaultCode()
            else -> "01"
        }

        provmgr?.requestTermsInfo(object : ProvTermsInfoCBInterface {
            override fun onComplete(response: Any) {
                // Responses of any other type are ignored, with no feedback to the user.
                if (response is ProvTermsInfoList) {
                    // In CN mode the response must actually be a ProvTermsInfoListCN, since
                    // showCnTermsInfo casts it.
                    if (isCTServiceType) {
                        showCnTermsInfo(response)
                    } else {
                        val contentStr = parseTermsResponse(response)
                        WpLogger.logAsVerbose(TAG, contentStr)
                        if (!TextUtils.isEmpty(contentStr)) {
                            val htmlStr = buildEncodedHTML(contentStr)
                            webViewClientManager.loadData(htmlStr, "text/html; charset=UTF-8",
                                    "base64")
                        } else {
                            showErrorToast()
                        }
                    }
                }

            }

            // Any failure blanks the page and shows the error dialog, subject to
            // verifyViewCondition.
            override fun onFailed(errorCode: String?, additionalInfo: Any?) {
                showErrorDialog()
            }
        }, codeParam, finalCodeParam, false, isCTServiceType)
    }

    // The CN terms response carries the terms URL in the contents of its last detail entry.
    private fun showCnTermsInfo(payloadObj: Any?) {
        // Throws ClassCastException for any other type, including null.
        val result = payloadObj as ProvTermsInfoListCN
        var tncContent = ""

        val resultDataList: List<ProvTermsInfoList.TermsList>? = result.resultData
        if (resultDataList != null && !resultDataList.isEmpty()) {
            // Only the first result entry is scanned, and each assignment overwrites the previous
            // one, so the final detail of the last info that has a detail list wins.
            for (termsInfo in resultDataList[0].termsList) {
                if (termsInfo.termsDetailList != null) {
                    for (termsDetail in termsInfo.termsDetailList) {
                        tncContent = termsDetail.contents
                    }
                }
            }
        }
        WpLogger.logAsVerbose(TAG, tncContent)
        if (!TextUtils.isEmpty(tncContent)) {
            // The contents are loaded as a URL, with loadInternalURL's empty check as a second
            // guard.
            loadInternalURL(tncContent)
        } else {
            showErrorToast()
        }
    }

    /**
     * An absent fragment type reads as 0, which matches no branch of loadWebViewByFragmentType.
     */
    open fun setBundleArguments(bundle: Bundle) {
        mFragmentType = bundle.getInt("extra_webviews_fragment_type")
        val title = bundle.getString("extra_webviews_title", null)
        customizeActionBar(title)
    }

    internal fun setTitle(url: String, uri: Uri) {
        WpLogger.logInfo("SpayWebViewClient", "shouldOverrideUrlLoading. url load")

        // The raw url is checked only for a settitle parameter in first or later position; the
        // title itself comes from uri.getQueryParameter, which returns the decoded value.
        if (url.contains("?settitle=") || url.contains("&settitle=")) {
            val tnServer = uri.getQueryParameter("settitle")
            WpLogger.logInfo("SpayWebViewClient", "shouldOverrideUrlLoading. settitle=" + tnServer)
            WpLogger.logAsVerbose("SpayWebViewClient", "shouldOverrideUrlLoading. uri=$uri, url=$url")
            customizeActionBar(tnServer)
        }
    }

    /**
     * Skipped when the activity is not running or the web view is inactive; otherwise the page is
     * blanked first so the failed content does not stay behind the dialog.
     */
    internal open fun showErrorDialog() {
        if (!verifyViewCondition()) {
            return
        }
        webViewClientManager.loadUrl("about:blank")
        closeErrorDialog()

        var dialog: SDialog? = null
        val errorCode = SpayCommonUtils.getPermissionStatus(activity)
        // A negative status from getPermissionStatus is passed as the result code to the network
        // dialog; zero or a positive status gives the temporarily-unable dialog.
        if (errorCode < 0) {
            dialog = createNoNetworkDialog(errorCode)
        } else {
            dialog = createTemporaryUnableDialog()
        }

        mErrorDialog = dialog!!
        mErrorDialog?.apply {
            // Neither back nor an outside touch dismisses it, so the user must pick one of the
            // dialog's buttons.
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            show()
        }
    }

    internal open fun showErrorToast() {
        // Hides the progress dialog first, then reports the connection error through
        // SpayCommonUtils only when checkWithDialog allows it.
        showTCProgressDialog(false, 0)
        if (SpayCommonUtils.checkWithDialog(activity)) {
            SpayCommonUtils.handleActivityResult(activity,
                    R.string.CONNECTION_ERROR_TITLE, R.string.CONNECTION_ERROR_MSG)
        }
    }

    fun showTCProgressDialog(status: Boolean, nMessageId: Int) {
        SpayCommonUtils.startActivityCheck(activity, mProgressDialog, status, nMessageId)

        // Configuration applies only when mProgressDialog is non-null; cancelling it finishes the
        // activity.
        mProgressDialog?.apply {
            setCancelable(true)
            setCanceledOnTouchOutside(false)
            setOnCancelListener { activity?.finish() }
        }
    }

    internal open fun showProgressDialog(show: Boolean) {
        if (ActivityUtil.isActivityNotRunning(activity)) {
            return
        }
        // Hiding dismisses and returns. Showing needs an existing mProgressDialog, since none is
        // created here, and the content view is set after show.
        if (!show && mProgressDialog != null) {
            mProgressDialog?.dismiss()
            return
        }

        mProgressDialog?.apply {
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
            show()
            setContentView(R.layout.progress_dialog)
            setCancelable(true)
            setCanceledOnTouchOutside(false)
            setOnCancelListener { activity?.finish() }
        }
    }

    internal open fun checkDeviceLock(): Boolean {
        // 14: event page, 13: announcement page
        if (mFragmentType == 14 || mFragmentType == 13) {
            if (mKeyguardManager != null && mKeyguardManager!!.isKeyguardLocked && mKeyguardManager!!.isKeyguardSecure()) {
                WpLogger.logInfo(TAG, "shouldOverrideUrlLoading. on Device Lock case")
                if (activity != null) {
                    activity!!.runOnUiThread {
                        // Checked again because the fragment may detach between posting and
                        // running.
                        if (activity == null) {
                            WpLogger.logDebug(TAG, "shouldOverrideUrlLoading. on Device Lock case DeviceActivity is null")
                            return@runOnUiThread
                        }
                        val window = activity?.window
                        if (window == null) {
                            WpLogger.logDebug(TAG, "shouldOverrideUrlLoading on Device Lock case Window is null")
                            return@runOnUiThread
                        }
                        // Stops showing over the lock screen and requests keyguard dismissal.
                        window.clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
                        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
                    }

                }
                return true
            }
        }
        return false
    }

    private fun verifyViewCondition(): Boolean {
        // Shared guard for showErrorDialog; both checks must pass.
        if (ActivityUtil.isActivityNotRunning(activity)) {
            WpLogger.logInfo(TAG, "Activity is not running")
            return false
        }
        if (webViewClientManager.inactivated) {
            WpLogger.logInfo(TAG, "showErrorDialog() mWebView is null skip dialog")
            return false
        }
        return true
    }

    companion object {
        const val JS_INTERFACE_ADDRESS_BRIDGE_NAME = "PaymentBridge"
        const val JS_INTERFACE_EVENTS_BRIDGE_NAME = "PayBridge"
        const val JS_INTERFACE_EACH_EVENT_BRIDGE_NAME = "EachPayBridge"

        // Rounds the total RAM in MB up to a nominal memory size.
        fun getHWMemSize(context: Context): Int {
            // "activity" is the value of Context.ACTIVITY_SERVICE, so the cast to ActivityManager
            // holds.
            val systemService = context.getSystemService("activity")
            val manager = systemService as ActivityManager
            val memInfo = ActivityManager.MemoryInfo()
            manager.getMemoryInfo(memInfo)
            // totalMem is in bytes, so size is whole megabytes. A device reporting 2900 MB passes
            // the 2048 test and returns 3072; anything at or below 512 returns 512.
            val size = memInfo.totalMem / (1024 * 1024)
            if (size > 7168) {
                return 8192
            }
            if (size > 6144) {
                return 7168
            }
            if (size > 5120) {
                return 6144
            }
            if (size > 4096) {
                return 5120
            }
            if (size > 3072) {
                return 4096
            }
            if (size > 2048) {
                return 3072
            }
            if (size > 1536) {
                return 2048
            }
            if (size > 1024) {
                return 1536
            }
            if (size > 768) {
                return 1024
            }
            return if (size > 512) {
                716
            } else 512
        }

        /**
         * True only when the path exists and can be read; each failing case is logged with the
         * flag that failed.
         */
        fun isReadable(path: String): Boolean {
            val file = File(path)
            val exists = file.exists()
            if (exists) {
                val canRead = file.canRead()
                if (!canRead) {
                    WpLogger.logDebug(TAG, "isReadable " + path + " canRead: " + canRead)
                    return false
                }
            } else {
                WpLogger.logDebug(TAG, "isReadable " + path + " exists: " + exists)
                return false
            }
            return true
        }

        internal const val TAG = "WebViewsFragment"

        /**
         * These tokens tell announcement requests apart from event requests sent with the status
         * listener.
         */
        const val TOKEN_GET_ANNOUNCE_CONTENT = 0
        const val TOKEN_GET_EVENT_CONTENT = 1
    }

    /**
     * Read by getWindowType; unlike the companion constants, this is an instance property.
     */
    val SYSFS_LCD_ID = "/sys/class/lcd/panel/window_type"

    /**
     * Passed to the network error dialog. Retry reloads the current page, or reruns the type-based
     * load when no URL is loaded yet; cancel and confirm finish the activity, and dismiss does
     * nothing.
     */
    var mListener: RetryCallback = object : RetryCallback {
        override fun onRetry() {
            val url = webViewClientManager.url
            WpLogger.logAsVerbose(TAG, "onRetry url=$url")
            if (TextUtils.isEmpty(url)) {
                loadWebViewByFragmentType(mFragmentType)
            } else {
                webViewClientManager.reload()
            }

        }

        override fun onDismiss() {}

        override fun onCancel() {
            if (activity != null) {
                activity!!.finish()
            }
        }

        override fun onConfirm() {
            if (activity != null) {
                activity!!.finish()
            }
        }
    }

    /**
     * Initializers run in declaration order, so this must stay above mStatusListener, which is
     * built from it.
     */
    var settingApiCallback = createSettingApiCallback()
    /**
     * Passed, wrapped in a Messenger, with the announcement and event content requests.
     */
    var mStatusListener: SettingApiListener = SettingApiListener(settingApiCallback)
}
