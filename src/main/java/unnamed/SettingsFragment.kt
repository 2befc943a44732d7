/*
 * Builds a settings screen inside a host activity that the code casts to SettingsActivity,
 * SpayBaseActivity and ItemSelectListener. onCreate captures the activity, the PropertyStore2
 * instance and makes sure the activity has a card manager. onCreateView then inflates the layout,
 * binds the views in init, wires each row in loadSetting and can reopen the auto update dialog
 * from saved state. Most row clicks do not act here: they pass a string tag to the listener, and
 * the host decides what to open. onResume re-reads stored values into the switches and sub texts
 * and rebuilds the action bar, so changes made on other screens show up on return.
 */
package unnamed

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.os.Messenger
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.samsung.android.samsungpay.gear.R
import com.samsung.android.samsungpay.gear.common.ui.widget.DoubleTextAndSwitchLayout
import com.samsung.android.samsungpay.gear.common.ui.widget.DoubleTextLayout
import com.samsung.android.samsungpay.gear.common.ui.widget.SingleTextView
import com.samsung.android.samsungpay.gear.common.ui.widget.SubTitleLayout
import com.samsung.android.samsungpay.gear.common.update.autoupdate.AutoUpdate
import com.samsung.android.samsungpay.gear.common.util.BadgeIconUtil
import com.samsung.android.samsungpay.gear.common.util.CountryISOSelector
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity
import com.samsung.android.samsungpay.gear.ui.setting.SettingsActivity

class SettingsFragment : Fragment() {

    /**
     * Set in onCreate from activity and cast to SettingsActivity or SpayBaseActivity in many
     * places, several of them with !!, so the host must be of those types.
     */
    var mActivity: Activity? = null
    /**
     * The host activity, cast in onCreate; row clicks report their tag to it.
     */
    private var mListener: ItemSelectListener? = null
    /**
     * Inflated in onCreateView; every lateinit view below is bound from it in init, so none of
     * them can be read before init has run.
     */
    private lateinit var mView: View
    private lateinit var mAutoUpdateDoubleText: DoubleTextLayout
    private lateinit var mGeneralNotificationSubTitle: SubTitleLayout
    private lateinit var mSetUpTransitDefault: DoubleTextLayout
    private lateinit var mNotiChannelLayout: LinearLayout
    private lateinit var mNotiLayout: LinearLayout
    private lateinit var mEarnedRewardsNotiLayout: LinearLayout
    private lateinit var mMarketingPromotionLayout: LinearLayout
    private lateinit var mNotiChannelSingleText: SingleTextView
    private lateinit var mNotiDoubleSwitch: DoubleTextAndSwitchLayout
    private lateinit var mEarnedRewardsNotiDoubleSwitch: DoubleTextAndSwitchLayout
    private lateinit var mMarketingDoubleSwitch: DoubleTextAndSwitchLayout
    private lateinit var mMyInfoSingleText: SingleTextView
    private lateinit var mSetDefaultCardDoubleText: DoubleTextLayout
    private lateinit var mResetInfoSingleText: SingleTextView
    private lateinit var mAboutSamsungpayDoubleText: DoubleTextLayout
    private lateinit var mLocationPermissionDoubleText: DoubleTextLayout
    /**
     * Built lazily on the first switch-on in onNotiSwitchClicked and reused after that; onPause
     * cancels it.
     */
    private var mToast: Toast? = null

    // autoUpdate
    private var mAutoUpdate: AutoUpdate? = null
    /**
     * Created only in loadSetting when the GDPR flag is on and the marketing TNC flag is off;
     * otherwise it stays null and the marketing click handler is never set.
     */
    private var mMarketingPresenter: MarketingPresenter? = null
    /**
     * Reassigned from PropertyStore2.instance in both onCreate and onResume.
     */
    private lateinit var mProp: PropertyStore2
    /**
     * Created only when the device binding reset flag is on, and handed wrapped in a Messenger to
     * the my-devices request.
     */
    private var mDeviceStatusHandler: MyDevicesStatusHandler? = null

    // key under which the showing state of the auto update dialog is saved
    private val AUTO_UPDATE_VALUE: String = "INSTANCE_AUTO_UPDATE"

    /**
     * The host implements this; the tags sent are "set_up_transit_default", "set_default_card",
     * "myinfo", "myinfo_solaris", "reset_app", "about_samsung_pay" and "location_permission".
     */
    interface ItemSelectListener {
        fun onSelected(itemTag: String)
    }

    /**
     * This method initialize the activity objects.
     */
    private fun init() {
        // Must run after mView is inflated and before loadSetting or updateSettingValues, which
        // read these fields.
        WpLogger.logVerbose("SettingsFragment", "init() ")

        ///Auto Update
        this.mAutoUpdateDoubleText = this.mView.findViewById<View>(R.id.auto_update) as DoubleTextLayout
        ///
        this.mSetUpTransitDefault = this.mView.findViewById<View>(R.id.set_up_transit_default) as DoubleTextLayout
        this.mGeneralNotificationSubTitle =
            this.mView.findViewById<View>(R.id.general_notification_subtitle) as SubTitleLayout
        this.mNotiChannelLayout = this.mView.findViewById<View>(R.id.setting_noti_channel_layout) as LinearLayout
        this.mNotiChannelSingleText = this.mView.findViewById<View>(R.id.setting_noti_channel) as SingleTextView
        this.mNotiLayout = this.mView.findViewById<View>(R.id.setting_noti_layout) as LinearLayout
        this.mNotiDoubleSwitch =
            this.mView.findViewById<View>(R.id.setting_noti) as DoubleTextAndSwitchLayout
        this.mEarnedRewardsNotiLayout =
            this.mView.findViewById<View>(R.id.setting_earned_rewards_noti_layout) as LinearLayout
        this.mEarnedRewardsNotiDoubleSwitch =
            this.mView.findViewById<View>(R.id.setting_earned_rewards_noti) as DoubleTextAndSwitchLayout
        this.mMarketingPromotionLayout =
            this.mView.findViewById<View>(R.id.setting_marketing_promotion_layout) as LinearLayout
        this.mMarketingDoubleSwitch =
            this.mView.findViewById<View>(R.id.setting_marketing_promotion) as DoubleTextAndSwitchLayout
        this.mMyInfoSingleText =
            this.mView.findViewById<View>(R.id.setting_myinfo) as SingleTextView
        this.mSetDefaultCardDoubleText =
            this.mView.findViewById<View>(R.id.setting_set_default_card) as DoubleTextLayout
        this.mResetInfoSingleText =
            this.mView.findViewById<View>(R.id.setting_reset_info) as SingleTextView
        this.mAboutSamsungpayDoubleText =
            this.mView.findViewById<View>(R.id.setting_about_samsungpay) as DoubleTextLayout
        this.mLocationPermissionDoubleText =
            this.mView.findViewById<View>(R.id.setting_location_permission) as DoubleTextLayout
    }

    ///Auto Update
    private fun loadAutoUpdateSetting() {
        // The row is shown only when both checks pass; for example, a device that fails
        // isSamsungDevice gets GONE whatever isPlayStoreInstaller returns.
        val isSamsungDevice = SpayCommonUtils.isSamsungDevice()
        if (isSamsungDevice && !SpayCommonUtils.isPlayStoreInstaller(this.mActivity)) {
            this.mAutoUpdateDoubleText.setVisibility(View.VISIBLE)
            this.mAutoUpdateDoubleText.setSubText(AutoUpdate.getSettingString(this.mActivity))
            // The click listener is set only in the visible branch.
            this.mAutoUpdateDoubleText.setOnClickListener { showAutoUpdateDialog() }
            return
        }
        this.mAutoUpdateDoubleText.setVisibility(View.GONE)
    }

    private fun loadNotiLayout() {
        // Hides both in-app switch rows and shows instead the channel row, which opens the system
        // notification settings.
        this.mNotiLayout.setVisibility(View.GONE)
        this.mEarnedRewardsNotiLayout.setVisibility(View.GONE)
        this.mNotiChannelLayout.setVisibility(View.VISIBLE)
        this.mNotiChannelSingleText.setOnClickListener {
            WpLogger.logInfo("SettingsFragment", "onClick(), mNotiChannelDoubleText")
            try {
                // Tries the app-specific notification page, passing the package name as an extra;
                // if no activity handles it, the ActivityNotFoundException branch opens the
                // general application settings. With a null mActivity, the safe calls make both
                // paths do nothing.
                val intent = Intent("android.settings.APP_NOTIFICATION_SETTINGS")
                intent.putExtra("android.provider.extra.APP_PACKAGE", this@SettingsFragment.mActivity?.packageName)
                this@SettingsFragment.mActivity?.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                val intent = Intent("android.settings.APPLICATION_SETTINGS")
                this@SettingsFragment.mActivity?.startActivity(intent)
            }
        }
    }

    /**
     * Computes the new state as the negation of the switch, then writes it to both the switch and
     * mProp.isNotiSet. Switching on also updates the sub text, shows the shared toast and logs
     * "on"; switching off sets the no-notification sub text and logs "off".
     */
    private fun onNotiSwitchClicked(view: View) {
        val isChecked = !this.mNotiDoubleSwitch.isChecked
        SpayCommonUtils.logBigData("353", "3502", if (isChecked) 1L else 0L, null)
        this.mNotiDoubleSwitch.setChecked(isChecked)
        this.mProp.isNotiSet = isChecked
        if (isChecked) {
            // The toast is built only once; a null mActivity gives it null text.
            if (this.mToast == null) {
                this.mToast = Toast.makeText(
                    this.mActivity,
                    this.mActivity?.resources?.getString(R.string.set_push_notification_toast_message),
                    Toast.LENGTH_LONG
                )
            }
            this.mNotiDoubleSwitch.setSubText(this.mActivity?.resources?.getString(R.string.set_push_notification_sub))
            this.mToast?.show()
            AppFeatureLog.insertLog(this.mActivity, "CPNT", "Push notification on")
            return
        }
        this.mNotiDoubleSwitch.setSubText(
            this.mActivity?.resources?.getString(
                R.string.set_push_notification_sub_no_notification
            )
        )
        AppFeatureLog.insertLog(this.mActivity, "CPNT", "Push notification off")
    }

    /**
     * Flips the rewards switch and stores the new state in rewardEarningPointSwitchActivated, with
     * no logging or sub text change.
     */
    private fun onEarnedRewardsSwitchClicked(view: View) {
        val isChecked = !this.mEarnedRewardsNotiDoubleSwitch.isChecked
        this.mEarnedRewardsNotiDoubleSwitch.setChecked(isChecked)
        this.mProp.rewardEarningPointSwitchActivated = isChecked
    }

    private fun loadSetUpTransitDefault() {
        // With the open-loop flag off, the row is hidden and nothing else is checked.
        val isOpenLoopSupported = FeatureFlags.isEnabled("F_SUPPORT_OPEN_LOOP_TAPNGO")
        if (!isOpenLoopSupported) {
            this.mSetUpTransitDefault.setVisibility(View.GONE)
            return
        }
        // Nullable cast: a null mActivity skips everything and leaves the row at its layout
        // visibility.
        val settingsActivity: SettingsActivity? = this.mActivity as SettingsActivity?
        if (settingsActivity != null) {
            val cards = settingsActivity.cardManager!!.getAllCards()
            // Needs at least one card and an active transit card; for example, 3 cards with no
            // active transit card gives GONE.
            if (cards.size != 0 && TransitHelper.hasActiveTransitCard()) {
                this.mSetUpTransitDefault.setVisibility(View.VISIBLE)
                this.mSetUpTransitDefault.setOnClickListener {
                    this@SettingsFragment.mListener?.onSelected("set_up_transit_default")
                }
                loadSetUpTransitDefaultSubText(settingsActivity)
            } else {
                this.mSetUpTransitDefault.setVisibility(View.GONE)
            }
        }
    }

    /**
     * onResume path: the sub text is refreshed only while the row is visible, so a hidden row is
     * left untouched.
     */
    private fun loadSetUpTransitDefaultSubText() {
        if (this.mSetUpTransitDefault.getVisibility() == View.VISIBLE) {
            val settingsActivity: SettingsActivity? = this.mActivity as SettingsActivity?
            if (settingsActivity != null) {
                loadSetUpTransitDefaultSubText(settingsActivity)
            }
        }
    }

    /**
     * Fills the row's sub text. Only checkTransitEnabled == 1 looks up the stored transit card;
     * any other value, or a card that is not found, gives an empty sub text.
     */
    private fun loadSetUpTransitDefaultSubText(settingsActivity: SettingsActivity) {
        val defaultTxtView: String
        if (OpenloopPreferences.getInstance().checkTransitEnabled == 1) {
            val cardInfo = settingsActivity.cardManager!!.getCardInfo(
                OpenloopPreferences.getInstance().checkTransitCard
            )
            if (cardInfo == null) {
                defaultTxtView = ""
            } else {
                // Brand label and asterisks have no space between them: a display name "My Card",
                // label "X" and last digits "1234" give "My Card / X****1234".
                defaultTxtView = cardInfo.cardDisplayName.toString() + " / " + ActivityUtil.getBrandLabel(
                    cardInfo.cardBrand
                ) + "****" + cardInfo.cardLastDigits
            }
            this.mSetUpTransitDefault.setSubText(defaultTxtView)
            return
        }
        this.mSetUpTransitDefault.setSubText("")
    }

    /**
     * This method is used to load the required details
     * for the settings options.
     */
    private fun loadSetting() {
        // The three loaders run first; marketing, my info, reset, about and location rows follow.
        loadAutoUpdateSetting()
        loadNotiLayout()
        loadSetUpTransitDefault()
        val isGdprEnabled = FeatureFlags.isEnabled("FEATURE_GENERAL_DATA_PROTECTION_REGULATION")
        // The click does not flip the switch itself: it passes the requested state (the negation
        // of the current one) to the presenter, and refresh later re-reads lastPromotionSwitch
        // into the switch.
        if (isGdprEnabled && !FeatureFlags.isEnabled("FEATURE_DISABLE_MARKETING_TNC")) {
            this.mMarketingPresenter = MarketingPresenter(this)
            this.mMarketingPromotionLayout.setVisibility(View.VISIBLE)
            this.mMarketingDoubleSwitch.setEnabled(true)
            this.mMarketingDoubleSwitch.setChecked(this.mProp.lastPromotionSwitch)
            // Only the HK country check swaps in a different label.
            if (CountryISOSelector.isCountry(CountryISOSelector.Country.HK)) {
                this.mMarketingDoubleSwitch.setText(R.string.set_noti_benefits_info_dialog_message_hk)
            }
            this.mMarketingDoubleSwitch.setOnClickListener {
                this.mMarketingPresenter?.clickedMarketingInfo(
                    !this.mMarketingDoubleSwitch.isChecked
                )
            }
        } else {
            this.mMarketingPromotionLayout.setVisibility(View.GONE)
        }
        // For the CN service type, the my info row is hidden and the default card click reaches
        // the listener only when isBTOnline passes; otherwise the tap is ignored. Other service
        // types get no default card click listener here.
        if (ServiceTypeHelper.getServiceType() == "SERVICE_TYPE_CN") {
            this.mMyInfoSingleText.setVisibility(View.GONE)
            this.mSetDefaultCardDoubleText.setOnClickListener {
                if (BtConnectionChecker.isBTOnline(
                        this.mActivity
                    )
                ) {
                    this.mListener!!.onSelected("set_default_card")
                }
            }
        } else {
            // With zero cards, my info is disabled and its accessibility description gets the
            // disabled suffix. With cards, the tag depends on the solaris flag, and only the plain
            // "myinfo" path logs.
            val cards = (this.mActivity as SettingsActivity?)!!.cardManager!!.getAllCards()
            if (cards.size == 0) {
                // there are no cards
                this.mMyInfoSingleText.isEnabled = false
                this.mMyInfoSingleText.setContentDescription(
                    getString(R.string.set_my_info) + ", " + getString(
                        R.string.accessibility_disabled
                    )
                )
            } else if (FeatureFlags.isEnabled("FEATURE_ENABLE_SOLARIS_CARD")) {
                this.mMyInfoSingleText.setOnClickListener {
                    this@SettingsFragment.mListener!!.onSelected("myinfo_solaris")
                }
            } else {
                this.mMyInfoSingleText.setOnClickListener {
                    SpayCommonUtils.logBigData("353", "3503", -1L, null)
                    this@SettingsFragment.mListener!!.onSelected("myinfo")
                }
            }
        }
        this.mResetInfoSingleText.setOnClickListener {
            SpayCommonUtils.logBigData("353", "3504", -1L, null)
            this@SettingsFragment.mListener?.onSelected("reset_app")
        }
        // The badge state is recomputed here and again on every resume in updateSettingValues.
        if (BadgeIconUtil.newInstance().isSettingBadgeDisplay()) {
            this.mAboutSamsungpayDoubleText.setBadgeVisiblitity(0)
        } else {
            this.mAboutSamsungpayDoubleText.setBadgeVisiblitity(8)
        }
        this.mAboutSamsungpayDoubleText.setOnClickListener {
            SpayCommonUtils.logBigData("353", "3505", -1L, null)
            this@SettingsFragment.mListener?.onSelected("about_samsung_pay")
        }
        // With the flag off, the location row keeps its layout visibility and gets no listener.
        if (FeatureFlags.isEnabled("F_LOCATION_PERMISSION")) {
            this.mLocationPermissionDoubleText.setVisibility(View.VISIBLE)
            if (this.mProp.isLocationPermissionAgreed()) {
                this.mLocationPermissionDoubleText.setSubText(getString(R.string.location_permission_allow))
            } else {
                this.mLocationPermissionDoubleText.setSubText(getString(R.string.location_permission_deny))
            }
            this.mLocationPermissionDoubleText.setOnClickListener {
                this@SettingsFragment.mListener?.onSelected("location_permission")
            }
        }
    }

    /**
     * This method shows the dialog.
     */
    private fun showAutoUpdateDialog() {
        // Skips with a warning when the dialog is already showing or isPlayStoreInstaller is true.
        // The AutoUpdate object is created once and reused, and its dismiss listener rewrites the
        // row's sub text with the newly chosen setting.
        if (this.mAutoUpdate == null || !this.mAutoUpdate!!.isShowing()) {
            if (!SpayCommonUtils.isPlayStoreInstaller(this.mActivity)) {
                if (this.mAutoUpdate == null) {
                    this.mAutoUpdate = AutoUpdate(this.mActivity)
                }
                this.mAutoUpdate?.let { autoUpdate ->
                    autoUpdate.showDialog()
                    autoUpdate.setOnDismissListener {
                        this@SettingsFragment.mAutoUpdateDoubleText.setSubText(
                            AutoUpdate.getSettingString(
                                this@SettingsFragment.mActivity
                            )
                        )
                    }
                }
            } else {
                WpLogger.logWarning("SettingsFragment", "AutoUpdate is showing skip!")
            }
        } else {
            WpLogger.logWarning("SettingsFragment", "AutoUpdate is showing skip!")
        }
    }

    /**
     * Runs on every onResume. It re-reads stored values and uses the same device and installer
     * condition as loadAutoUpdateSetting for the sub text.
     */
    private fun updateSettingValues() {
        val isSamsungDevice = SpayCommonUtils.isSamsungDevice()
        if (isSamsungDevice && !SpayCommonUtils.isPlayStoreInstaller(this.mActivity)) {
            this.mAutoUpdateDoubleText.setSubText(AutoUpdate.getSettingString(this.mActivity))
        }
        if (BadgeIconUtil.newInstance().isSettingBadgeDisplay()) {
            this.mAboutSamsungpayDoubleText.setBadgeVisiblitity(0)
        } else {
            this.mAboutSamsungpayDoubleText.setBadgeVisiblitity(8)
        }
        // With zero cards the switches are disabled; nothing here enables them again.
        this.mNotiDoubleSwitch.setChecked(this.mProp.isNotiSet)
        if ((this.mActivity as SettingsActivity?)!!.cardManager!!.getAllCards().size == 0) {
            this.mNotiDoubleSwitch.setEnabled(false)
        }
        this.mEarnedRewardsNotiDoubleSwitch.setChecked(this.mProp.rewardEarningPointSwitchActivated)
        if ((this.mActivity as SettingsActivity?)!!.cardManager!!.getAllCards().size == 0) {
            this.mEarnedRewardsNotiDoubleSwitch.setEnabled(false)
        }
        // Same flag pair as in loadSetting, so the marketing switch is refreshed only when its row
        // was set up.
        if (FeatureFlags.isEnabled("FEATURE_GENERAL_DATA_PROTECTION_REGULATION") && !FeatureFlags.isEnabled("FEATURE_DISABLE_MARKETING_TNC")) {
            this.mMarketingDoubleSwitch.setEnabled(true)
            this.mMarketingDoubleSwitch.setChecked(this.mProp.lastPromotionSwitch)
        }
        // Refreshed on every resume, for both service types.
        this.mSetDefaultCardDoubleText.setSubText(SpayCommonUtils.getDefaultCardLabel(this.mActivity))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Captured before anything else, because the listener cast and the card manager check
        // below depend on it.
        this.mActivity = activity
        WpLogger.logAsVerbose("SettingsFragment", "onCreate")
        this.mProp = PropertyStore2.instance
        // The card manager block that follows makes sure cardManager is set before loadSetting and
        // updateSettingValues dereference it with !!.
        this.mListener = this.mActivity as ItemSelectListener?
        if ((this.mActivity as SettingsActivity).cardManager == null) {
            (this.mActivity as SettingsActivity).cardManager = SpayCardManager.getInstance()
        }
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        this.mView = inflater.inflate(R.layout.settings_fragment, null as ViewGroup?)
        init()
        loadSetting()
        // The key is written only while the dialog is showing, and a missing key reads as false,
        // so the dialog reopens only if it was open when state was saved.
        if (savedInstanceState != null && savedInstanceState.getBoolean(this.AUTO_UPDATE_VALUE)) {
            showAutoUpdateDialog()
        }
        if (FeatureFlags.isEnabled("FEATURE_ENABLE_GLOBAL_DEVICE_BINDING_RESET_APP_ON_OTHER_DEVICE")) {
            // The handler is wrapped in a Messenger and passed with the request so the reply is
            // delivered to it.
            this.mDeviceStatusHandler = MyDevicesStatusHandler(this)
            ProvisioningRequests.sendMyDevices(7001, Messenger(this.mDeviceStatusHandler), null)
        }
        return this.mView
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only true is ever written; when the dialog is not showing, the key is left out.
        if (this.mAutoUpdate != null && this.mAutoUpdate!!.isShowing()) {
            outState.putBoolean(this.AUTO_UPDATE_VALUE, true)
        }
    }

    override fun onPause() {
        super.onPause()
        // Cancels a pending toast so it does not stay on screen after the fragment is paused.
        dismissToast()
    }

    override fun onResume() {
        SpayCommonUtils.logBigDataEvent("353")
        WpLogger.logAsVerbose("SettingsFragment", "onResume")
        // Re-fetched on each resume before updateSettingValues reads from it.
        this.mProp = PropertyStore2.instance
        SettingFragmentManager.getInstance().setCurrentKey("home")
        super.onResume()
        // Runs after super.onResume; the transit sub text and the action bar follow, so each
        // return to this screen shows current values.
        updateSettingValues()
        loadSetUpTransitDefaultSubText()
        customizeActionBar()
    }

    /**
     * Copies the stored promotion state into the marketing switch; it needs init to have run.
     */
    fun refresh() {
        this.mMarketingDoubleSwitch.setChecked(this.mProp.lastPromotionSwitch)
    }

    /**
     * Forwarded only when the host is a SettingsActivity; otherwise the request is ignored.
     */
    fun showProgressDialog(isShow: Boolean) {
        if (this.mActivity is SettingsActivity) {
            (this.mActivity as SettingsActivity).showProgressDialog(isShow)
        }
    }

    /**
     * Does nothing if the toast was never created.
     */
    private fun dismissToast() {
        this.mToast?.cancel()
    }

    /**
     * initActionBar runs before the helper is read; a null helper leaves the title unchanged.
     */
    fun customizeActionBar() {
        (this.mActivity as SpayBaseActivity?)!!.initActionBar()
        val actionBarHelper = (this.mActivity as SpayBaseActivity?)!!.actionBarHelper
        if (actionBarHelper != null) {
            actionBarHelper.showActionBar()
            actionBarHelper.setActionBarTitle(R.string.settings_title)
        }
    }

    companion object
}
