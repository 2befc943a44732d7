/*
 * Shows a help page in a WebView inside the help activity, taking the page URL and title from the
 * shared help fragment manager. JavaScript alerts and confirms become in-app dialogs. Clicked
 * links are split: pages on the help and account hosts load in place, while any other link goes to
 * an ACTION_VIEW intent and the fragment is popped. A shared redirect flag ties link handling to
 * page-finish handling, and the activity's progress dialog is shown before loading and hidden on
 * finish, error or pause.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import com.samsung.android.samsungpay.gear.R
import com.samsung.android.samsungpay.gear.common.util.NightModeUtil
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity
import com.samsung.android.samsungpay.gear.ui.setting.HelpActivity
import java.util.Locale

class HelpWebViewsFragment : Fragment() {

    var mActivity: HelpActivity? = null
    var mView: View? = null
    /**
     * Set true when a clicked link loads in place and false after a link is handed off;
     * onPageFinished reads it to choose between hiding the progress dialog and finishing the
     * activity.
     */
    var isRedirected = false
    var titleResId: Int = R.string.help_title

    /**
     * Passed to the network check before loading; only dismissal acts, popping every fragment of
     * the help activity, while retry, confirm and cancel do nothing.
     */
    var mNetworkErrorDialogListener: RetryCallback = object : RetryCallback {
        override fun onRetry() {
        }
        override fun onConfirm() {
        }
        override fun onCancel() {
        }
        override fun onDismiss() {
            mActivity?.popBackAllFragments()
        }
    }

    /**
     * Both casts throw unless the host is both a SpayBaseActivity and a HelpActivity; the same
     * resource sets the action bar title and the activity title.
     */
    private fun customizeActionBar() {
        (activity as SpayBaseActivity).actionBarHelper?.setActionBarTitle(titleResId)
        (activity as HelpActivity).setTitle(titleResId)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        WpLogger.logDebug(TAG, "onCreateView")
        // A missing activity yields no view at all, and a host of another type makes this cast
        // throw.
        mActivity = activity as HelpActivity?
        if (mActivity == null) {
            return null
        }

        mView = inflater.inflate(R.layout.webviews_view, container, false)

        // A title of 0 from the manager means none was set, so the default help title is used.
        titleResId = HelpFragmentManager.instance.fragTitle
        if (titleResId == 0) {
            titleResId = R.string.help_title
        }

        var webview_menu = mView!!.findViewById<View>(R.id.webview_container) as WebView

        // JavaScript and DOM storage are enabled for the help pages, and text zoom is fixed at 100
        // percent.
        webview_menu.settings.javaScriptEnabled = true
        webview_menu.settings.domStorageEnabled = true
        webview_menu.settings.textZoom = 100
        webview_menu.settings.defaultTextEncodingName = "UTF-8"
        NightModeUtil.applyDarkMode(webview_menu.settings)
        // The WebView background is set to match night mode before any page is drawn.
        if (NightModeUtil.isNightMode()) {
            webview_menu.setBackgroundColor(Color.BLACK)
        } else {
            webview_menu.setBackgroundColor(Color.WHITE)
        }


        webview_menu.apply {
            webChromeClient = object : WebChromeClient() {
                // Returning true tells the WebView the alert is handled here: OK confirms the
                // JsResult, and back or an outside tap cancels it. No dialog is shown while the
                // activity is finishing or destroyed.
                override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {

                    var activityIsShowing = !ActivityUtil.isFinishingOrDestroyed(mActivity)

                    if (activityIsShowing) {
                        val nd = SDialog(view.context)
                        nd.setMessage(message)
                                .setPositiveButton(R.string.ok_dialog_button) { _, _ ->
                                    result.confirm()
                                }
                        nd.setOnCancelListener { result.cancel() }
                        nd.setCanceledOnTouchOutside(true)
                        nd.setCancelable(true)
                        nd.show()
                    }
                    return true
                }

                // Handled like onJsAlert, with an added Cancel button that also cancels the
                // JsResult.
                override fun onJsConfirm(view: WebView, url: String, message: String, result: JsResult): Boolean {
                    var activityIsShowing = !ActivityUtil.isFinishingOrDestroyed(mActivity)
                    if (activityIsShowing) {
                        val nd = SDialog(view.context)
                        nd.setMessage(message)
                                .setPositiveButton(R.string.ok_dialog_button) { _, _ ->
                                    result.confirm()
                                }
                                .setNegativeButton(R.string.cancel) { _, _ ->
                                    result.cancel()
                                }
                        nd.setOnCancelListener { result.cancel() }
                        nd.setCanceledOnTouchOutside(true)
                        nd.setCancelable(true)
                        nd.show()
                    }
                    return true
                }
            }
            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String) {

                    WpLogger.logAsVerbose(TAG, "onPageFinished : " + url)

                    if (isRedirected) {
                        mActivity?.showProgressDialog(false)
                    } else {
                        activity?.finish()
                    }
                }

                // Hides the progress dialog on any load error, then falls through to the default
                // handling.
                override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                    mActivity?.showProgressDialog(false)
                    super.onReceivedError(view, request, error)
                }

                // An http or https link loads in this WebView when its host is the help or account
                // host or one of their subdomains, unless it is one excluded path on the help
                // host. Every other link, including that path, opens through an ACTION_VIEW
                // intent; the fragment is then popped and this WebView destroyed, and returning
                // true stops the WebView from loading it.
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {

                    WpLogger.logAsVerbose(TAG, "clicked : " + url)

                    if ((isHostOf(url, "help.vendor.example") || isHostOf(url, "account.vendor.example")) &&
                            !(url.contains("/ticket/createQuestionTicket.do") && isHostOf(url, "help.vendor.example"))) {
                        // Both branches check isAdded, so a click arriving after the fragment is
                        // detached has no effect beyond the return value.
                        if (isAdded) {
                            view.loadUrl(url)
                            isRedirected = true
                        }
                    } else {
                        if (isAdded) {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            mActivity?.let { activity ->
                                activity.startActivity(intent)
                                activity.showProgressDialog(false)
                                requireActivity().supportFragmentManager.popBackStack()
                                // Resolves to destroy on the WebView that is the receiver of
                                // apply, because WebViewClient has no such method.
                                destroy()
                            }

                            isRedirected = false
                        }
                        return true
                    }
                    return false
                }
            }
        }
        // If the network check fails, the view is returned with nothing loaded and no progress
        // dialog. Otherwise the dialog is shown, and the manager's URL is loaded only when it is
        // non-empty.
        if (!SpayCommonUtils.checkWithListener(mActivity, mNetworkErrorDialogListener)) {
            return mView
        } else {
            mActivity?.showProgressDialog(true)
            val url = HelpFragmentManager.instance.fragUri
            if (url != null && url.isNotEmpty()) {
                webview_menu.loadUrl(url)
            }
        }

        return mView
    }

    /**
     * Only http and https URLs count. The host is lowercased and must equal the domain or end with
     * a dot plus the domain: for domain d.test, hosts d.test and a.D.test match, while ad.test and
     * a URL with no host do not.
     */
    private fun isHostOf(url: String, domain: String): Boolean {
        val uri = Uri.parse(url)
        val scheme = uri.scheme?.lowercase(Locale.ROOT)
        if (scheme != "https" && scheme != "http") {
            return false
        }
        val host = uri.host?.lowercase(Locale.ROOT) ?: return false
        return host == domain || host.endsWith(".$domain")
    }

    /**
     * Hides the progress dialog whenever the fragment leaves the foreground, even in the middle of
     * a load.
     */
    override fun onPause() {
        super.onPause()
        mActivity?.showProgressDialog(false)
    }

    override fun onResume() {
        when {
            HelpFragmentManager.instance.currentTag == "faq" -> SpayCommonUtils.logBigDataEvent("361") // FAQS
            HelpFragmentManager.instance.currentTag == "call" -> SpayCommonUtils.logBigDataEvent("362") // Contact us
        }

        // With no URL to show, the activity is told to select "home".
        if (HelpFragmentManager.instance.fragUri == null || HelpFragmentManager.instance.fragUri!!.isEmpty()) {
            mActivity?.onSelected("home")
        }

        super.onResume()

        // On every resume, the manager's current tag is recorded as the fragment tag before the
        // title is reapplied.
        HelpFragmentManager.instance.fragmentTag = HelpFragmentManager.instance.currentTag
        customizeActionBar()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binds with the view and title set in onCreateView, so it depends on that method having
        // run first.
        CardHolderNameConfig.getInstance().bind(this, mView, titleResId)
    }

    companion object {
        private const val TAG = "HelpWebViewsFragment"
    }
}
