/*
 * When the multi-CSC feature flag is on, this step asks the server which countries the device may
 * use and lets the user confirm one before the provisioning chain continues; with the flag off it
 * passes straight on. The request goes through CMNServerApiRequester with a MultiCountryListener,
 * which parses the JSON into two-letter ISO codes and then either advances the chain or calls back
 * into showMultiCSCDialog. That dialog's OK handler applies the chosen country and clears stored
 * membership data if the country changed, then runs the next state. Cancelling finishes the
 * activity and marks the state as failed.
 */
package com.samsung.android.samsungpay.gear.ui.provisioning.state

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.telephony.TelephonyManager
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast

import com.samsung.android.samsungpay.gear.R
import com.samsung.android.samsungpay.gear.common.network.CommonNetworkUtil
import com.samsung.android.samsungpay.gear.common.serverinterface.CMNServerApiRequester
import com.samsung.android.samsungpay.gear.common.serverinterface.data.ResultInfo
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder
import com.samsung.android.samsungpay.gear.paymentoperation.controller.PaymentOperation
import com.samsung.android.samsungpay.gear.ui.provisioning.DataContainerForProvisioningState
import com.samsung.android.samsungpay.gear.ui.provisioning.ProvisioningIntroUtil

import unnamed.ActivityUtil
import unnamed.CommonPreferences
import unnamed.ExceptionLogger
import unnamed.ErrorDialogHelper
import unnamed.FeatureFlags
import unnamed.PropertyStore2
import unnamed.ResponseCallback2
import unnamed.SDialog
import unnamed.SafeJsonObject
import unnamed.SpayCommonUtils
import unnamed.WpLogger

class ProvisioningStateCheckMultiCountry(dataContainer: DataContainerForProvisioningState) : ProvisioningStatePrototype(dataContainer) {
    /**
     * Casts each element of the listener's parsed country list to String; a non-List argument or a
     * non-String element throws ClassCastException.
     */
    private fun convertObjectToList(obj: Any): List<String> {
        val list = ArrayList<String>()
        for (c in obj as List<*>) {
            list.add(c as String)
        }
        return list
    }

    /**
     * Each radio button's id is set to its index in countries, so the checkedRadioButtonId read in
     * the OK handler is used directly as an index into countries.
     */
    private fun fillMultiCountriesInDialogList(builder: SDialog, activity: Activity, countries: List<String>) {
        builder.setTitle(activity.getString(R.string.multi_csc_dialog_title))

        val inflater = activity.layoutInflater
        val view = inflater.inflate(R.layout.multi_csc_dialog, FrameLayout(activity), false)
        val radioGroup = view.findViewById<RadioGroup>(R.id.multi_csc_dialog_radio_group)

        val tm = activity.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val usimIsoCode = tm.simCountryIso
        // Stays 0 when no country matches the SIM, so the first entry is preselected; for
        // countries [DE, FR, IT] and SIM code "fr" it becomes 1.
        var tempSelectedIsoIdx = 0

        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        for (i in countries.indices) {
            val rb = inflater.inflate(R.layout.winset_alert_dialog_single_choice_list_item, null, false) as RadioButton
            rb.text = SpayCommonUtils.getCountryNameByCode(countries[i])
            rb.id = i
            radioGroup.addView(rb, params)

            // Preselect the country matching the SIM card
            if (usimIsoCode != null && usimIsoCode.equals(countries[i], ignoreCase = true)) {
                tempSelectedIsoIdx = i
            }
        }

        // Only a match past index 0 is logged; a match on the first country is checked the same
        // way without a log line.
        if (tempSelectedIsoIdx > 0) {
            WpLogger.logInfo(TAG, "Multi CSC : USIM : " + usimIsoCode + ", ISO : " + countries[tempSelectedIsoIdx])
        }
        radioGroup.check(tempSelectedIsoIdx)

        builder.setContentView(view)
        builder.setPositiveButtonText(activity.getString(R.string.ok_dialog_button)) { dialog, which ->
            val selectedIsoIdx = radioGroup.checkedRadioButtonId
            val selectedIso = countries[selectedIsoIdx]

            // Comparing with the stored selection decides whether membership data is cleared;
            // confirming the same country again keeps it.
            if (selectedIso != CommonPreferences.getInstance().selectedMultiCountry) {
                resetMemberOfPay()
            }

            WpLogger.logInfo(TAG, "Multi CSC : showMultiCscDialog OK : $selectedIso")
            ProvisioningIntroUtil.applyProvedCountry(selectedIso)
            dialog.dismiss()
            runToNextState()
        }
    }

    /**
     * No choice is offered here: the message names the single country, and OK applies countries[0]
     * under the same reset rule as the list variant.
     */
    private fun fillSingleCountryInDialogList(builder: SDialog, activity: Activity, countries: List<String>) {
        builder.setMessage(activity.getString(R.string.multi_csc_one_country_dialog_desc, SpayCommonUtils.getCountryNameByCode(countries[0])))
        builder.setPositiveButton(R.string.ok_dialog_button) { dialog, which ->
            val selectedIso = countries[0]

            if (selectedIso != CommonPreferences.getInstance().selectedMultiCountry) {
                resetMemberOfPay()
            }

            WpLogger.logInfo(TAG, "Multi CSC : showMultiCscDialog OK : $selectedIso")
            ProvisioningIntroUtil.applyProvedCountry(selectedIso)
            dialog.dismiss()
            runToNextState()
        }
    }

    /**
     * Clears the pay-member flag and both stored master IDs; called only when the confirmed
     * country differs from the stored one.
     */
    private fun resetMemberOfPay() {
        PropertyStore2.instance.isMemberPay = false
        CommonPreferences.getInstance().setSamsungPayMasterId("")
        CommonPreferences.getInstance().setSamsungPayDeviceMasterId("")
    }

    /**
     * The progress indicator is shown before the request and dismissed by the listener. An
     * exception while requesting is only logged, so no state transition follows it.
     */
    private fun getCountryList() {
        WpLogger.logInfo(TAG, "Multi CSC : getCountryList()")

        try {
            val manager = CMNServerApiRequester.getInstance()

            WpLogger.logInfo(TAG, "Multi CSC : request getMultiCountryCode")
            showCircleProgress()
            manager.requestMultiCountryCode(MultiCountryListener(this))
        } catch (e: Exception) {
            ExceptionLogger.printException(TAG, e)
        }
    }

    /**
     * Callback for the country request that drives its owning state: result code "0" goes through
     * getCountryList and onCompleted, any other code through onFailed.
     */
    class MultiCountryListener(owner: ProvisioningStateCheckMultiCountry) : ResponseCallback2 {
        private val owner: ProvisioningStateCheckMultiCountry
        init {
            this.owner = owner
        }

        /**
         * Reads supportedCountryList and supportedCountryListCount from the response string and
         * keeps an entry only when its CountryISO is exactly two characters; for entries KR, empty
         * and USA, only KR is kept.
         */
        private fun getCountryList(result: ResultInfo): List<String> {
            val sjo = SafeJsonObject(result.resultObject as String)
            val jsonCountryArray = sjo.getJsonArray("supportedCountryList")
            val jsonCountryArrayCount = sjo.getInt("supportedCountryListCount", 0)
            val list = ArrayList<String>()
            if (jsonCountryArrayCount >= 0) for (i in 0..jsonCountryArrayCount) {
                val countryObject = jsonCountryArray.getJsonObject(i)
                val countryIso = countryObject.getString("CountryISO")
                if (countryIso != null && countryIso.length != 0 && countryIso.length == 2) {
                    list.add(countryIso)
                }
            }
            return list
        }

        private fun onCompleted(result: ResultInfo) {
            WpLogger.logInfo(TAG, "Multi CSC : success, result : " + result.resultObject)
            // isNoMultiCsc decides from the parsed list whether a choice is needed; if not, the
            // chain advances without a dialog. The progress indicator is dismissed after either
            // branch.
            if (ProvisioningIntroUtil.isNoMultiCsc(result.resultObject)) {
                WpLogger.logInfo(TAG, "Multi CSC : Property country data: " + PropertyStore2.instance.getPROVEDCountry())
                owner.runToNextState()
            } else {
                owner.showMultiCSCDialog(result.resultObject!!)
            }
            owner.dismissCircleProgress()
        }

        /**
         * Every path dismisses the progress indicator first. A null code skips all special
         * handling and ends in the network error dialog plus stateError.
         */
        private fun onFailed(errorCode: String?) {
            owner.dismissCircleProgress()
            if (errorCode != null) {
                WpLogger.logInfo(TAG, "Multi CSC : fail : $errorCode")
                // These three codes show a toast and reset the app without returning, so the
                // checks below still run and the method still reaches the network error dialog and
                // stateError.
                if (errorCode == "CIF1N1015" || errorCode == "CIF1N1016" || errorCode == "CIF1N1018") {
                    WpLogger.logInfo(TAG, "no e2e key - CIF1N1018 or 1016 or 1015 so reset in multi csc")

                    Toast.makeText(MediatorHolder.getApplicationContext(), R.string.set_app_reset, Toast.LENGTH_SHORT).show()
                    CommonNetworkUtil.getInstance().resetApp(MediatorHolder.getApplicationContext())
                }
                // Resets the app and returns, so neither the error dialog nor stateError follows.
                if (errorCode.equals("DMID_IS_CHANGED", ignoreCase = true)) {
                    WpLogger.logInfo(TAG, "Multi CSC : onFailed() DMID_IS_CHANGED")
                    CommonNetworkUtil.getInstance().resetApp(MediatorHolder.getApplicationContext())
                    return
                }
                if (FeatureFlags.isEnabled("FEATURE_GENERAL_DATA_PROTECTION_REGULATION")) {
                    // With the GDPR flag on, this sets the blocklist flag and notifies
                    // PaymentOperation only on the first change to blocked. It then shows the
                    // blocklist dialog and returns without calling stateError.
                    if (errorCode.equals("CMN1N4004", ignoreCase = true)) {
                        WpLogger.logInfo(TAG, "Multi CSC : onFailed() GDPR BLOCKLIST")
                        if (!PropertyStore2.instance.getBlocklistByGDPR()) {
                            PropertyStore2.instance.setBlocklistByGDPR(true)
                            PaymentOperation.getInstance().notifyStatusUpdated(true)
                        }
                        ErrorDialogHelper.showGdprBlocklistDialog(MediatorHolder.getActivity())
                        return
                    }
                }
            }
            owner.networkConnectionErrorDialog()
            owner.stateError()
        }

        /**
         * A missing ResultInfo or result object goes straight to stateError. On code "0", a new
         * ResultInfo carrying the parsed List<String> replaces the JSON string, which is the form
         * onCompleted and showMultiCSCDialog expect.
         */
        override fun onResponse(requestId: Int, resultInfo: ResultInfo?, argument: Any?) {
            if (resultInfo == null || resultInfo.resultObject == null) {
                owner.stateError()
                return
            }

            if ("0" == resultInfo.resultCode) {
                val addressList = getCountryList(resultInfo)
                val result2 = ResultInfo()
                result2.resultObject = addressList
                onCompleted(result2)
            } else {
                onFailed(resultInfo.resultCode)
            }
        }
    }

    /**
     * Returns early if the activity is finishing and checks again just before show, so no dialog
     * is shown on a finishing activity.
     */
    private fun showMultiCSCDialog(obj: Any) {
        val activity = dataContainer.activity
        WpLogger.logInfo(TAG, "Multi CSC : showMultiCscDialog()")
        if (ActivityUtil.isFinishing(activity) == true) return

        val countries = convertObjectToList(obj)
        val builder = newDialog(activity)
        if (countries.size == 1) {
            fillSingleCountryInDialogList(builder, activity, countries)
        } else {
            fillMultiCountriesInDialogList(builder, activity, countries)
        }

        // Touching outside and the Cancel button both reach the cancel listener, which finishes
        // the activity and reports stateError; only OK advances the chain.
        builder.setCanceledOnTouchOutside(true)
        builder.setNeutralButtonText(activity.getString(R.string.cancel_dialog_button)) { dialog, which ->
            dialog.cancel()
        }
        builder.setOnCancelListener { dialog: DialogInterface ->
            dialog.dismiss()
            activity.finish()
            stateError()
        }
        if (ActivityUtil.isFinishing(activity) == false) {
            builder.show()
        }
    }

    override fun name(): String {
        return TAG
    }

    /**
     * The server check runs only with FEATURE_ENABLE_MULTI_CSC on; otherwise this step is skipped.
     */
    override fun runState(fromState: ProvisioningStatePrototype?) {
        if (FeatureFlags.isEnabled("FEATURE_ENABLE_MULTI_CSC")) {
            getCountryList()
        } else {
            runToNextState()
        }
    }

    private fun runToNextState() {
        next().run(this)
    }

    companion object {
        private const val TAG: String = "ProvisioningStateCheckMultiCountry"
    }
}
