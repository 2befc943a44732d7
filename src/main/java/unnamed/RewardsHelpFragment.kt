/*
 * Builds the help menu and runs a rewards-card recovery flow from one of its entries, reporting
 * the outcome in a dialog. Tapping that entry calls checkAddCardConditionAndAdd, which asks
 * HelpActivity to check conditions. On success it shows a progress dialog and hands
 * cardAddCallback to CardAddManager. A PIN-lock request goes out through startActivityForResult,
 * and onActivityResult re-enters the check on RESULT_OK. cardAddCallback hides the progress and
 * turns the result into a message for showMessage, whose dialog is kept in a field so onStop can
 * close it.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import com.samsung.android.samsungpay.gear.R
import com.samsung.android.samsungpay.gear.common.util.DebugUtil
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity
import com.samsung.android.samsungpay.gear.ui.cardmgr.MainScenarioManager
import com.samsung.android.samsungpay.gear.ui.setting.AbstractHelpFragment
import com.samsung.android.samsungpay.gear.ui.setting.AbstractHelpFragment.HelpItem
import com.samsung.android.samsungpay.gear.ui.setting.AbstractHelpFragment.ItemType
import com.samsung.android.samsungpay.gear.ui.setting.HelpActivity

/**
<p>
Help screen with an additional entry for recovering the rewards card.
</p>
 */
open class RewardsHelpFragment: AbstractHelpFragment() {
    /**
     * Most recent message dialog. Each showMessage call replaces it, so only the newest one is
     * tracked and dismissed by onStop.
     */
    var dialog: SDialog? = null

    val rewardsTitle: String = "Rewards"

    val rewardsCardTitle: String = "Rewards card"

    /**
     * Both branches first hide the progress dialog that checkAddCardConditionAndAdd opened. If the
     * fragment is detached, activity is null and the branch only logs.
     */
    val cardAddCallback: CardAddManager.CardAddCallback = object : CardAddManager.CardAddCallback {
        override fun onSuccess() {
            if (this@RewardsHelpFragment.activity != null) {
                (this@RewardsHelpFragment.activity as HelpActivity).showProgressDialog(false)
                val msg = getString(R.string.help_recover_rewards_card_success, rewardsCardTitle)
                showMessage(msg)
            } else {
                WpLogger.logDebug("AbstractHelpFragment", "Help Activity is Null")
            }
        }

        override fun onFail(errorCode: Int) {
            if (this@RewardsHelpFragment.activity != null) {
                (this@RewardsHelpFragment.activity as HelpActivity).showProgressDialog(false)
                // Already-registered and ID-not-found codes get their own text, and any other code
                // falls back to the contact-support message. Only the no-card text is formatted
                // with rewardsTitle; the others use rewardsCardTitle.
                val errString =
                    if (errorCode == ErrorCode2.ERROR_CARD_ALREADY_REGISTERED.code) {
                        getString(R.string.help_recover_rewards_card_already_exists, rewardsCardTitle)
                    } else if (errorCode == ErrorCode2.ERROR_ID_NOT_FOUND.code) {
                        getString(R.string.help_recover_rewards_card_no_card, rewardsTitle)
                    } else {
                        getString(R.string.help_recover_rewards_card_error_contact_cs, rewardsCardTitle)
                    }
                showMessage(errString)
            } else {
                WpLogger.logDebug("AbstractHelpFragment", "Help Activity is Null")
            }
        }
    }

    /**
     * Runs on every resume, so the action bar and window title are reset to the help title
     * whenever the screen comes back. The casts throw if mActivity is not a SpayBaseActivity.
     */
    private fun customizeActionBar() {
        (mActivity as SpayBaseActivity).initActionBar()
        val actionbarHelper = (mActivity as SpayBaseActivity).actionBarHelper
        actionbarHelper?.showActionBar()
        actionbarHelper?.setActionBarTitle(R.string.help_title)
        mActivity.setTitle(R.string.help_title)
    }

    /**
     * Drops msg and only logs it when the activity is invalid or the fragment is not resumed, for
     * example when an add-card result arrives after the user has left the screen.
     */
    private fun showMessage(msg: String) {
        if (ActivityUtil.isInvalid(mActivity)) {
            WpLogger.logDebug("AbstractHelpFragment", "showMessage(): mActivity is null")
            return
        }
        if (!isResumed) {
            WpLogger.logDebug("AbstractHelpFragment", "showMessage(): cannot show message,  fragment is not resumed.")
            return
        }

        mActivity.runOnUiThread {
            // The activity may have gone away before this runs
            if (!ActivityUtil.isInvalid(mActivity)) {
                // Stored in the field before show(), so onStop can close a dialog that is still
                // open.
                dialog = SDialog(mActivity).also { dialog ->
                    dialog.setMessage(msg)
                            .setPositiveButtonText(resources.getString(R.string.ok)) { d, _ -> d.dismiss() }
                            .setOnDismissListener { dismissedDialog -> dismissedDialog.dismiss() }
                }
                dialog!!.show()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Result of the PIN-lock screen launched by onRequestPinLock. Only RESULT_OK restarts the
        // check with isAutoRetry false; any other result for this code is ignored and never
        // reaches super.
        if (requestCode == ADD_CARD_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                checkAddCardConditionAndAdd(false)
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent)
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        // Matched by the key set in setArrayList rather than by position, so the entry keeps
        // working wherever it lands in the list.
        if ("add_reward_card" == items[position].key) {
            WpLogger.logInfo("AbstractHelpFragment", "HELP_RECOVER_REWARDS_CARD")
            checkAddCardConditionAndAdd(false)
        } else {
            super.onItemClick(parent, view, position, id)
        }
    }

    override fun onResume() {
        // Marks this page as "home" in the shared HelpFragmentManager before the base resume runs.
        HelpFragmentManager.instance.fragmentTag = "home"
        super.onResume()
        customizeActionBar()
    }

    override fun onStop() {
        super.onStop()
        // The field is not cleared afterwards, so each later stop checks isShowing again before
        // dismissing.
        dialog?.run {
            if (isShowing) dismiss()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        WpLogger.logVerbose("AbstractHelpFragment", "onViewCreated")
        CardHolderNameConfig.getInstance().register(this, rootView, R.string.help_title)
    }

    /**
     * Adds entries in display order. The first two are always present, and the rest only when the
     * service type is not SERVICE_TYPE_CN, so a CN service lists just two entries. Inside that
     * branch, the rewards and call entries depend on feature flags and the two test entries on the
     * debug and verbose settings.
     */
    @SuppressLint("StringFormatInvalid")
    override fun setArrayList() {
        items.add(HelpItem(mActivity.resources.getString(R.string.help_how_to_use), "how_to_use_samsungpay", ItemType.Item))
        items.add(HelpItem(mActivity.resources.getString(R.string.report_title), mActivity.resources.getString(R.string.report_title_sub_members), "report_bug", ItemType.ItemSub))
        if (ServiceTypeHelper.getServiceType() != "SERVICE_TYPE_CN") {
            items.add(HelpItem(mActivity.resources.getString(R.string.help_faq), "faq", ItemType.Item))
            items.add(HelpItem(mActivity.resources.getString(R.string.help_contact), mActivity.resources.getString(R.string.help_contact_sub, getString(R.string.app_name)), "contact_us", ItemType.ItemSub))
            if (FeatureFlags.isEnabled("FEATURE_CASH_CARD")) {
                items.add(HelpItem(mActivity.resources.getString(R.string.help_menu_title_recover_rewards_card, rewardsCardTitle), mActivity.resources.getString(R.string.help_menu_message_recover_rewards_card, rewardsCardTitle), "add_reward_card", ItemType.ItemSub))
            }
            if (FeatureFlags.isEnabled("FEATURE_SUPPORT_CALL_CS")) {
                items.add(HelpItem(mActivity.resources.getString(R.string.call_customer_services), "call", ItemType.Item))
            }
            if (DebugUtil.debugEnabled) {
                items.add(HelpItem("Global Rewards Test", "global_reward_test", ItemType.Item))
            }
            if (DebugUtil.verboseEnabled) {
                items.add(HelpItem("Transit Test", "transit_test", ItemType.Item))
            }
        }
    }

    /**
     * onAutoRetry calls back into this method with the retry flag it is given. Both entry points
     * in this class start with false.
     */
    fun checkAddCardConditionAndAdd(isAutoRetry: Boolean) {
        (mActivity as HelpActivity).checkAddCardCondition(isAutoRetry, object : SpayBaseActivity.AddCardCallback {
            override fun onSuccess() {
                WpLogger.logInfo("AbstractHelpFragment", "Online Yes")
                // Uses the scenario manager registered for this activity. The cast throws if a
                // different type is registered.
                val manager = ActivityRegistry.getInstance().getScenarioManager(this@RewardsHelpFragment.mActivity) as MainScenarioManager
                (this@RewardsHelpFragment.activity as HelpActivity).showProgressDialog(true)
                CardAddManager.getInstance().addCard(manager, cardAddCallback)
            }

            override fun onRequestPinLock(intent: Intent) {
                this@RewardsHelpFragment.startActivityForResult(intent, ADD_CARD_REQUEST_CODE)
            }

            override fun onAutoRetry(isAutoRetry: Boolean, isOCRPermissionRequested: Boolean) {
                this@RewardsHelpFragment.checkAddCardConditionAndAdd(isAutoRetry)
            }
        })
    }

    companion object {
        /**
         * onActivityResult uses this code to pick out the PIN-lock result, and every other code
         * goes to super. The base class therefore loses any result that uses this same number.
         */
        const val ADD_CARD_REQUEST_CODE = 21000
    }
}
