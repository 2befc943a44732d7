/*
 * Shows an about screen that lists the GearState version and the app version, checks whether an
 * update is available and sends each button tap to app settings, a web view, the permission screen
 * or the host's update check. onCreateView caches the host activity and binds every view. Each
 * onResume then sets up the action bar, refreshes the version info and resets the filing link. The
 * version refresh either runs the availability check at once or waits for a push event when the
 * GearState version looks unknown. The check's result sets the progress indicator, the margins,
 * the latest-version text and the update button. The cached activity, the logo tap counter, one
 * reusable CPLC dialog and the last hint toast are the state that these steps share.
 */
package unnamed

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.samsung.android.samsungpay.gear.R
import com.samsung.android.samsungpay.gear.common.network.CommonNetworkUtil
import com.samsung.android.samsungpay.gear.common.update.AppStoreVersionManager
import com.samsung.android.samsungpay.gear.common.update.SpayUpdateManager
import com.samsung.android.samsungpay.gear.common.update.SpayUpdateManagerBase
import com.samsung.android.samsungpay.gear.common.util.FmmUtils
import com.samsung.android.samsungpay.gear.common.util.PackageUtil
import com.samsung.android.samsungpay.gear.common.util.ServiceUtil
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder
import com.samsung.android.samsungpay.gear.paymentoperation.controller.PaymentOperation
import com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent.PushEventToUIManager
import com.samsung.android.samsungpay.gear.paymentoperation.controller.wrapper.SubFramework
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity

/**
 * Acts as the click listener for its own buttons; most methods dereference the cached activity
 * with !!, so they rely on onCreateView having run first.
 */
class VersionInfoFragment : Fragment(), View.OnClickListener {
	/**
	 * Used as the log tag and also as the key that registers and unregisters the push-event
	 * callback, so both uses must keep the same value.
	 */
	private val TAG: String = "SpayVersionInfoFragment"

    private lateinit var appInfoButton: Button
    private lateinit var caVersionText: TextView
    /**
     * Built on the first CPLC request and reused on later ones, so the stored value shown in it is
     * read only once per fragment instance.
     */
    private var cplcDialog: Dialog? = null
    private lateinit var filingText: TextView
    private lateinit var gearVersionText: TextView
    private lateinit var latestVersionText: TextView
    private lateinit var locationTermsButton: Button
    private lateinit var openSourceLicenseButton: Button
    private lateinit var permissionButton: Button
    private lateinit var privacyPolicyButton: Button
    private var rootView: View? = null
    /**
     * Holds only the most recent countdown toast so it can be cancelled before the next one is
     * shown.
     */
    private var toast: Toast? = null
    private lateinit var tncButton: Button
    private var updateButton: Button? = null
    private var updatingLayout: RelativeLayout? = null
    /**
     * Set from getActivity() in onCreateView and null before that; every later !! use depends on
     * it.
     */
    private var activity: Activity? = null
    /**
     * Counts taps on the logo; it is reset in onCreateView and after the CF version is revealed,
     * but not after the CPLC dialog opens.
     */
    private var clickCount: Int = 0
    /**
     * Assigned in onCreateView; onClick dereferences it with !! when building web view and
     * permission intents.
     */
    var mActmgr: ActivityRegistry? = null
    /**
     * Keeps the intent most recently built by onClick or onOptionsItemSelected.
     */
    var intent: Intent? = null

    /**
     * Does anything only when the host is a SpayBaseActivity; for any other host, or a null cached
     * activity, nothing happens.
     */
    private fun checkUpdate() {
        this.activity.let {
            (it as? SpayBaseActivity)?.checkUpdate()
        }
    }

    /**
     * Places the value on the clipboard as plain text labelled "CPLC" and then confirms with a
     * short toast.
     */
    private fun copyToClipboard(context: Context, cplc: String) {
        val clipboardManager = context.getSystemService("clipboard") as ClipboardManager
        clipboardManager.setPrimaryClip(
            ClipData.newPlainText("CPLC", cplc))
        Toast.makeText(context, this.getString(R.string.cplc_copy_success), Toast.LENGTH_SHORT).show()
    }

    /**
     * On the first call, builds a non-cancellable dialog from the stored CPLC value. On later
     * calls it dismisses the existing dialog if it is showing. It then shows the dialog in both
     * cases.
     */
    private fun createCPLCDialog() {
        if (this.cplcDialog == null) {
            this.activity?.let {
                val cplc = GearPreferences.getInstance().gearInfoCplc

                AlertDialog.Builder(it)
                        .setTitle("CPLC Info")
                        .setMessage(cplc)
                        .setPositiveButton("Copy") { dialog, _ ->
                            dialog.dismiss()
                            // Copies the same value the dialog displays, which was captured when
                            // the dialog was built.
                            copyToClipboard(this.activity!!, cplc)
                        }
                        .setNegativeButton("Cancel") { dialog, _ ->
                            dialog.dismiss()
                        }
                        .create().also {
                            this.cplcDialog = it
                            // With cancelling turned off and outside touches ignored, only the
                            // Copy and Cancel buttons can close the dialog.
                            it.setCancelable(false)
                            this.cplcDialog!!.setCanceledOnTouchOutside(false)
                        }
            }
        } else {
            // Dismissing before show() makes a repeated logo tap reopen the dialog instead of
            // leaving it as it was.
            if (this.cplcDialog!!.isShowing) {
                this.cplcDialog!!.dismiss()
            }
        }

        this.cplcDialog!!.show()
    }

    /**
     * Runs only when the app is not locked or wiped, payment is available and a network is
     * present; if any check fails, the layout is left exactly as it was. While the query runs, the
     * progress layout replaces the update button.
     */
    private fun getAppVersionCheck() {
        WpLogger.logAsVerbose(this.TAG, "Check to app version")
        if (!FmmUtils.isAppLocked() && !FmmUtils.isWipeOutLocked() && SpayCommonUtils.isPayAvailable() && CommonNetworkUtil.isNetworkAvailable(this.activity!!.baseContext)) {
            this.updatingLayout!!.visibility = View.VISIBLE
            this.updateButton!!.visibility = View.GONE
            SpayUpdateManager.getGearPayAvailableUpdates(object : SpayUpdateManagerBase.ResultsListener {
                // On failure, hides the progress and applies the failure margins; the version
                // texts and the update button are not refreshed here.
                override fun onFail(error: String) {
                    WpLogger.logDebug(this@VersionInfoFragment.TAG, "getAppVersionCheck - $error")
                    this@VersionInfoFragment.updatingLayout!!.visibility = View.GONE
                    setGearVersionLayout(false)
                }

                // The hasUpdate flag and appInfo are only logged or ignored; setLastVersion works
                // out the update state again from checkUpdateCase.
                override fun onSuccess(hasUpdate: Boolean, appInfo: Array<AppStoreVersionManager.AppInfo>?) {
                    WpLogger.logInfo(this@VersionInfoFragment.TAG, "getAppVersionCheck, hasUpdate: $hasUpdate")
                    this@VersionInfoFragment.updatingLayout!!.visibility = View.GONE
                    setGearVersionLayout(true)
                    setVersion()
                    setLastVersion()
                }
            })
        }
    }

    private fun inflateLayout(inflater: LayoutInflater, container: ViewGroup?) {
        // The view is inflated without attaching it; onCreateView returns it to the framework.
        this.rootView = inflater.inflate(R.layout.settings_versioninfo, container, false)
        // Repeated taps on the logo reveal the CPLC dialog (eSE devices) or the CF version
        this.rootView!!.findViewById<View>(R.id.logo).setOnClickListener {
            // With the eSE feature on, tap 1 does nothing, taps 2 to 4 show a countdown (tap 2
            // gives 5 − 2 = 3), and tap 5 and every later tap open the CPLC dialog. Without the
            // feature, tap 21 reveals the CF version and resets the count.
            this.clickCount++
            if (FeatureFlags.isEnabled("FEATURE_SUPPORT_ESE")) {
                // Cancelling the previous toast keeps older countdown numbers from queueing behind
                // the newest one.
                if (this.toast != null) {
                    this.toast!!.cancel()
                    this.toast = null
                }
                if (this.clickCount >= 5) {
                    createCPLCDialog()
                } else if (this.clickCount > 1) {
                    this.toast = Toast.makeText(this.activity, String.format(this.getString(R.string.click_to_show_cplc), 5 - this.clickCount), Toast.LENGTH_SHORT)
                    this.toast!!.show()
                }
            } else if (this.clickCount > 20) {
                // The revealed button shows the CF version; because it shares the listener with
                // the update button in onClick, tapping it starts an update check.
                val bt = this.rootView!!.findViewById<Button>(R.id.versioninfo_send_did)
                bt.text = "CF version = " + SubFramework.getVersion()
                bt.visibility = View.VISIBLE
                this.clickCount = 0
            }
        }
        this.gearVersionText = this.rootView!!.findViewById(R.id.version_info_gear_version)
        this.caVersionText = this.rootView!!.findViewById(R.id.version_info_ca_version)
        this.latestVersionText = this.rootView!!.findViewById(R.id.versioninfo_lastest_version)
        this.appInfoButton = this.rootView!!.findViewById(R.id.version_info_app_info_button)
        this.updateButton = this.rootView!!.findViewById(R.id.versioninfo_update_button)
        this.filingText = this.rootView!!.findViewById(R.id.versioninfo_app_filing)
        this.tncButton = this.rootView!!.findViewById(R.id.versioninfo_tnc)
        this.updatingLayout = this.rootView!!.findViewById(R.id.updating_progress)
        this.privacyPolicyButton = this.rootView!!.findViewById(R.id.versioninfo_privacy_policy)
        this.permissionButton = this.rootView!!.findViewById(R.id.versioninfo_permission)
        this.locationTermsButton = this.rootView!!.findViewById(R.id.versioninfo_location_terms)
        this.locationTermsButton.setVisibility(View.GONE)
        this.openSourceLicenseButton = this.rootView!!.findViewById(R.id.versioninfo_open_source_license)
        // These six buttons go through onClick; the logo and the filing text have their own
        // listeners.
        this.appInfoButton.setOnClickListener(this)
        this.updateButton!!.setOnClickListener(this)
        this.tncButton.setOnClickListener(this)
        this.privacyPolicyButton.setOnClickListener(this)
        this.openSourceLicenseButton.setOnClickListener(this)
        this.permissionButton.setOnClickListener(this)
    }

    /**
     * Runs on every onResume, so the underline flag and the click listener are set again each time
     * the screen returns.
     */
    private fun setFilingNum() {
        this.filingText.setText(R.string.app_filing_code)
        this.filingText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG)
        this.filingText.setOnClickListener(View.OnClickListener { view ->
            if (SpayCommonUtils.checkWithListener(getActivity(), object : RetryCallback {
                    override fun onCancel() {}
                    override fun onConfirm() {}
                    override fun onDismiss() {}
                    override fun onRetry() {
                        view.callOnClick()
                    }
                }) && this.activity != null) {
                WebsiteLauncherHolder.openFilingWebsite(this.activity!!)
            }
        })
    }

    /**
     * A valid response sets only the top margin on the gear version text; a failed one also adds
     * the latest-version bottom margin below it.
     */
    private fun setGearVersionLayout(isValidResponse: Boolean) {
        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        if (isValidResponse) {
            lp.bottomMargin = 0
            lp.topMargin = this.activity!!.getResources().getDimension(R.dimen.spay_aboutpage_version_margin_top).toInt()
            this.gearVersionText.setLayoutParams(lp)
            return
        }
        lp.bottomMargin = this.activity!!.getResources().getDimension(R.dimen.spay_aboutpage_latest_version_margin_bottom).toInt()
        lp.topMargin = this.activity!!.getResources().getDimension(R.dimen.spay_aboutpage_version_margin_top).toInt()
        this.gearVersionText.setLayoutParams(lp)
    }

    /**
     * A checkUpdateCase result of 0 shows the latest-version text and hides the update button. Any
     * other value hides the text and shows an enabled update button. The filing text's margins
     * change to match, and the stored last version is only logged.
     */
    private fun setLastVersion() {
        val lastversion = SharedPrefsManager.getInstance().lastVersion
        WpLogger.logInfo(this.TAG, "Upgrade - getLastVersion is : $lastversion")
        WpLogger.logInfo(this.TAG, "Upgrade - setLastVersion - lastVersion is : $lastversion")
        val hasUpdate = SpayUpdateManager.checkUpdateCase()
        WpLogger.logInfo(this.TAG, "Upgrade - update case : $hasUpdate")
        var lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        if (hasUpdate == 0) {
            this.latestVersionText.visibility = View.VISIBLE
            lp.bottomMargin = this.activity!!.getResources().getDimension(R.dimen.spay_aboutpage_latest_version_margin_bottom).toInt()
            lp.topMargin = this.activity!!.getResources().getDimension(R.dimen.spay_aboutpage_latest_version_margin_top).toInt()
            this.filingText.setLayoutParams(lp)
            this.updateButton!!.visibility = View.GONE
            return
        }
        this.latestVersionText.visibility = View.GONE
        lp.bottomMargin = 0
        lp.topMargin = this.activity!!.getResources().getDimension(R.dimen.spay_aboutpage_latest_version_margin_top).toInt()
        this.filingText.setLayoutParams(lp)
        this.updateButton!!.visibility = View.VISIBLE
        this.updateButton!!.isEnabled = true
    }

    /**
     * The isAdded guard matters because this runs from the asynchronous onSuccess callback, and
     * getString needs an attached fragment. A digits-only GearState version is passed through
     * formatPackageVersion; any other value is shown raw after a leading space.
     */
    private fun setVersion() {
        if (isAdded()) {
            var appVersion = " " + PackageUtil.getFormattedSPayVersion()
            var gearVersion = " " + GearState.getGearVersion()
            if (!TextUtils.isEmpty(GearState.getGearVersion()) && TextUtils.isDigitsOnly(GearState.getGearVersion())) {
                gearVersion = " " + PackageUtil.formatPackageVersion(GearState.getGearVersion())
            }
            // For any server type other than PRD, the country ISO and the server type are
            // appended, giving " <version> ( <iso> / <type> )".
            if (!CommonNetworkUtil.getServerType().equals("PRD", ignoreCase = true)) {
                appVersion = appVersion + " ( " + ServiceUtil.getCountryIso(MediatorHolder.getApplication().applicationContext) + " / " + CommonNetworkUtil.getServerType() + " )"
            }
            val environment = GearState.getEnvironment()
            // A non-PROD environment is appended in parentheses after the gear version.
            if (environment != GearState.Environment2.PROD) {
                gearVersion = "$gearVersion ($environment)"
            }
            this.gearVersionText.setText(String.format(this.getString(R.string.set_version), gearVersion))
            this.caVersionText.setText(String.format(this.getString(R.string.set_version), appVersion))
        }
    }

    /**
     * A GearState version shorter than 3 characters counts as not yet known, for example "12". In
     * that case a hello is sent when the host is a SpayBaseActivity, and a callback keyed by TAG
     * runs the availability check on a later push event. setVersion runs immediately either way
     * and shows whatever is known now.
     */
    private fun updateVersionInfo() {
        if (GearState.getGearVersion().length < 3) {
            val spayActivity = this.activity
            if (spayActivity is SpayBaseActivity) {
                PaymentOperation.getInstance().sendHello()
            }
            PushEventToUIManager.getInstance().registerCallback({ getAppVersionCheck() }, this.TAG)
        } else {
            getAppVersionCheck()
        }
        setVersion()
    }

    /**
     * Requires the host to be a SpayBaseActivity because of the unchecked cast; the title is set
     * only when an action bar helper exists.
     */
    fun customizeActionBar() {
        val spayActivity = getActivity() as SpayBaseActivity
        val actionBar = spayActivity.getActionBarHelper()
        if (actionBar != null) {
            actionBar.showActionBar()
            actionBar.setActionBarTitle(R.string.set_about_samsung_nfc_card)
        }
    }

    override fun onClick(v: View) {
        val viewId = v.id
        // App info, open source license and permission skip checkWithDialog; every other button
        // continues only if that check returns true.
        if (viewId == R.id.version_info_app_info_button || viewId == R.id.versioninfo_open_source_license || viewId == R.id.versioninfo_permission || SpayCommonUtils.checkWithDialog(this.activity)) {
            // Debounces repeated taps: a click arriving within the 500 window is logged and
            // dropped.
            if (!SpayCommonUtils.isAvailableWithin(500)) {
                WpLogger.logVerbose(this.TAG, "onClick Multi Clicked? : $viewId")
                return
            } else if (viewId == R.id.menu_item_app_info || viewId == R.id.version_info_app_info_button) {
                // Opens the system details page for the package; if no activity handles that
                // action, it falls back to the general application list.
                try {
                    this.intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                    this.intent!!.data = Uri.parse("package:com.samsung.android.samsungpay.gear")
                    this.intent!!.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(this.intent)
                    return
                } catch (e: ActivityNotFoundException) {
                    this.intent = Intent("android.settings.MANAGE_APPLICATIONS_SETTINGS")
                    startActivity(this.intent)
                    return
                }
            } else {
                when (viewId) {
                    // Each web view launch passes a fragment type, an optional terms code and a
                    // title as both a string and a resource id.
                    R.id.versioninfo_location_terms -> {
                        this.intent = Intent(this.activity, mActmgr!!.webViewsActivityCls)
                        this.intent!!.putExtra("extra_webviews_fragment_type", 7)
                        this.intent!!.putExtra("extra_webviews_terms_code", "82")
                        this.intent!!.putExtra("extra_webviews_title", this.getString(R.string.set_location_terms))
                        this.intent!!.putExtra("extra_webviews_title_res_id", R.string.set_location_terms)
                        startActivity(this.intent)
                        return
                    }
                    R.id.versioninfo_open_source_license -> {
                        // Logs a usage event before the screen opens; the same pattern comes
                        // before the privacy, update and terms actions.
                        SpayCommonUtils.logBigData("358", "3520", -1, null)
                        this.intent = Intent(this.activity, mActmgr!!.webViewsActivityCls)
                        this.intent!!.putExtra("extra_webviews_fragment_type", 15)
                        this.intent!!.putExtra("extra_webviews_title", this.getString(R.string.set_open_source_license))
                        this.intent!!.putExtra("extra_webviews_title_res_id", R.string.set_open_source_license)
                        this.intent!!.putExtra("extra_webviews_text_uri", "file:///android_asset/opensourcelicense.html")
                        startActivity(this.intent)
                        return
                    }
                    R.id.versioninfo_permission -> {
                        this.intent = Intent(this.activity, mActmgr!!.permissionCheckActivityCls)
                        startActivity(this.intent)
                        return
                    }
                    R.id.versioninfo_privacy_policy -> {
                        SpayCommonUtils.logBigData("358", "3519", -1, null)
                        this.intent = Intent(this.activity, mActmgr!!.webViewsActivityCls)
                        this.intent!!.putExtra("extra_webviews_fragment_type", 7)
                        this.intent!!.putExtra("extra_webviews_terms_code", "80")
                        this.intent!!.putExtra("extra_webviews_title", this.getString(R.string.setting_privacy_notice))
                        this.intent!!.putExtra("extra_webviews_title_res_id", R.string.setting_privacy_notice)
                        startActivity(this.intent)
                        return
                    }
                    // The CF version button and the update button share this path, which logs the
                    // event and asks the host to check for an update.
                    R.id.versioninfo_send_did, R.id.versioninfo_update_button -> {
                        SpayCommonUtils.logBigData("358", "3517", -1, null)
                        AppFeatureLog.insertLog(this.activity!!, "UPDT", "version info settings")
                        checkUpdate()
                        return
                    }
                    R.id.versioninfo_tnc -> {
                        SpayCommonUtils.logBigData("358", "3518", -1, null)
                        this.intent = Intent(this.activity, mActmgr!!.webViewsActivityCls)
                        this.intent!!.putExtra("extra_webviews_fragment_type", 7)
                        this.intent!!.putExtra("extra_webviews_terms_code", "79")
                        this.intent!!.putExtra("extra_webviews_title", this.getString(R.string.tnc_title))
                        this.intent!!.putExtra("extra_webviews_title_res_id", R.string.tnc_title)
                        startActivity(this.intent)
                        return
                    }
                    else -> return
                }
            }
        }
    }

    /**
     * Inflates the app-info menu, hands it to the action bar helper with this fragment as the
     * listener, then clears the framework menu once a helper exists.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        WpLogger.logInfo(this.TAG, "onCreateOptionsMenu")
        inflater.inflate(R.menu.settings_app_info_menu, menu)
        val spayActivity = this.activity as SpayBaseActivity
        val actionBar = spayActivity.getActionBarHelper()
        if (actionBar != null) {
            actionBar.setOptionsMenu(menu, this, 9)
            actionBar.setActionButtonVisible(true)
            menu.clear()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        this.clickCount = 0
        // The activity must be cached before inflateLayout, because the logo listener builds
        // toasts from it.
        this.activity = getActivity()
        SettingFragmentManager.getInstance().setCurrentKey("about_samsung_pay")
        inflateLayout(inflater, container)
        setHasOptionsMenu(true)
        this.mActmgr = ActivityRegistry.getInstance()
        // Dismisses any update dialog left over from a previous screen before this one appears.
        SpayUpdateManager.dismissUpdateDialog()
        SpayCommonUtils.resetState()
        return this.rootView
    }

    /**
     * Resets the settings key to "home" and removes the TAG-keyed callback, so a late push event
     * cannot run getAppVersionCheck on a destroyed fragment.
     */
    override fun onDestroy() {
        SettingFragmentManager.getInstance().setCurrentKey("home")
        SpayUpdateManager.dismissUpdateDialog()
        PushEventToUIManager.getInstance().unregisterCallback(this.TAG)
        super.onDestroy()
    }

    /**
     * Handles the same app-info launch as onClick and returns true when consumed; any other item
     * goes to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_item_app_info) {
            try {
                this.intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                this.intent!!.data = Uri.parse("package:com.samsung.android.samsungpay.gear")
                this.intent!!.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(this.intent)
            } catch (e: ActivityNotFoundException) {
                this.intent = Intent("android.settings.MANAGE_APPLICATIONS_SETTINGS")
                startActivity(this.intent)
            }
        } else {
            return super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * Runs on every resume, so the update availability check and the filing listener are set up
     * again each time the screen becomes visible.
     */
    override fun onResume() {
        SpayCommonUtils.logBigDataEvent("358")
        super.onResume()
        customizeActionBar()
        updateVersionInfo()
        setFilingNum()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Records whether the update dialog is showing, so onViewStateRestored can reopen it after
        // recreation.
        outState.putBoolean("isPopup", SpayUpdateManager.isUpdateDialogShowing(this.activity))
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Passes the root view cached in inflateLayout, not the view parameter, so the title setup
        // works on the same view the fields are bound to.
        CardHolderNameConfig.getInstance().setupTitle(this, this.rootView, R.string.set_about_samsung_nfc_card)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // When the update dialog was showing at save time, checkUpdate asks the host to bring it
        // back.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isPopup", false)) {
            checkUpdate()
        }
    }

    companion object
}
