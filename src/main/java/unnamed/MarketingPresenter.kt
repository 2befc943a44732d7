/*
 * Drives the marketing-consent switch on a settings fragment. On construction it may ask the
 * server for the current consent, and togglePromotion sends a new agreement. Replies reach the
 * inner MarketingStatusHandler through a Messenger and are told apart by token: 1 is a terms-list
 * JSON string, 0 is a TermsInfo object and 7 is the result of the agreement update. On success the
 * handler hides the progress dialog, stores the confirmed value in
 * PropertyStore2.lastPromotionSwitch and refreshes the fragment. isPromotionEnabled carries the
 * requested value from the send to the token 7 reply.
 */
package unnamed

import android.app.Activity
import android.os.Bundle
import android.os.Messenger
import com.samsung.android.samsungpay.gear.R
import com.samsung.android.samsungpay.gear.common.provisioning.ProvApis
import com.samsung.android.samsungpay.gear.common.provisioning.ProvUtil
import com.samsung.android.samsungpay.gear.common.provisioning.data.ProvTermsInfoList
import com.samsung.android.samsungpay.gear.common.provisioning.data.TermsInfo
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder

open class MarketingPresenter(private val mView: SettingsFragment) {

    /**
     * Read once, when the presenter is built, from the fragment's activity at that moment.
     */
    private val activity: Activity? = mView.activity

    /**
     * Because the handler is an inner class, it can call showProgressDialog and read
     * isPromotionEnabled on this presenter.
     */
    private val handler = MarketingStatusHandler(mView)

    var isPromotionEnabled = false

    var isProgressShowing = false

    init {
        // The current consent is fetched only when the permission status is 0.
        if (SpayCommonUtils.getPermissionStatus(MediatorHolder.getApplicationContext()) == 0) {
            getMarketingStatus()
        }
    }

    private fun getMarketingStatus() {
        if (!SpayCommonUtils.isSamsungDevice()) {
            // This branch sends token 1 and shows no progress dialog. The lambda builds the
            // terms-list request from the token, caller and extra it receives, and the reply comes
            // back as a JSON string.
            CifRequestManager.getInstance().requestInit(1,
                Messenger(handler),
                ValueProvider2 { caller, token, extra ->
                    ProvApis.createDefaultTermsListRequest(
                        token,
                        caller,
                        "102",
                        ProvUtil.getDefaultCode(),
                        extra
                    )
                },
                null)

        } else {
            // This branch sends token 0, and the reply comes back as a TermsInfo object.
            val usrData = AccessTokenManager.getInstance().getUserData()
            val id = AccessTokenManager.getInstance().getUserId()
            ProvisioningRequests.sendMarketingTerms(
                0,
                Messenger(handler),
                null,
                usrData,
                id
            )
            showProgressDialog(true)
        }
    }

    fun clickedMarketingInfo(isTurnOn: Boolean) {
        // Logs 1000 when the switch is turned on and 0 when it is turned off.
        ActivityLogger.insertLog(
            MediatorHolder.getApplicationContext(), "SENO",
            "Marketing info", (if (isTurnOn) 1000L else 0L)
        )
        if (isTurnOn) {
            togglePromotion("Y")
        } else {
            togglePromotion("N")
        }
    }

    fun showProgressDialog(show: Boolean) {
        mView.showProgressDialog(show)
        // Mirrors the last value passed here, which isNeedToShowProgress reports back.
        isProgressShowing = show
    }

    fun togglePromotion(isEnable: String) {
        // Set before the dialog check, so the field holds the new value even when no request is
        // sent.
        isPromotionEnabled = "Y" == isEnable

        if (SpayCommonUtils.checkWithDialog(activity)) {
            activity!!.runOnUiThread {
                val usrData = AccessTokenManager.getInstance().getUserData()
                val id = AccessTokenManager.getInstance().getUserId()

                // Token 7 makes the handler store isPromotionEnabled once the server confirms.
                ProvisioningRequests.sendMarketingAgreement(
                    7,
                    Messenger(handler),
                    null,
                    usrData,
                    id,
                    isEnable
                )
                showProgressDialog(true)
            }
        }
    }

    val isNeedToShowProgress: Boolean
        get() = isProgressShowing

    inner class MarketingStatusHandler(mainTabFragment: SettingsFragment) :
        BaseStatusHandler<SettingsFragment>(
            TAG,
            mainTabFragment
        ) {

        /**
         * Looks only at terms[0]. It returns null when the list, its first entry or that entry's
         * termsList is null or empty. It returns "N" if any agree value is null or "N", and "Y"
         * otherwise, so the agree values ["Y", null] give "N".
         */
        private fun getIsMarketingAgree(provTermsInfoList: ProvTermsInfoList?): String? {

            if (provTermsInfoList != null && provTermsInfoList.terms != null && !provTermsInfoList.terms.isEmpty()) {
                val provTerm = provTermsInfoList.terms[0] ?: return null
                val termsInfoList = provTerm.termsList
                if (termsInfoList == null || termsInfoList.isEmpty()) {
                    return null
                }

                for (termsInfo in termsInfoList) {
                    val agree = termsInfo.agree
                    if (agree == null || agree == "N") {
                        return "N"
                    }
                }
                return "Y"
            }

            Logger2.logDebug(TAG, "termsInfoList is empty")
            return null
        }

        override fun handleStatus(
            parent: SettingsFragment?,
            token: Int,
            status: Int,
            resultObj: Any,
            userdata: Bundle
        ) {
            // These two flags are used only by the shared tail for tokens 1 and 0; token 7 returns
            // before reaching it.
            var parseError = false
            var isAgree = true
            when (token) {
                7 -> {
                    // A negative status marks a failed request.
                    if (status < 0) {
                        Logger2.logDebug(TAG, "togglePromotion onFailed")
                        showProgressDialog(false)
                        SpayCommonUtils.handleActivityResult(
                            parent?.activity,
                            R.string.CONNECTION_ERROR_TITLE, R.string.CONNECTION_ERROR_MSG
                        )
                    } else {
                        Logger2.logAsVerbose(TAG, "togglePromotion onCompleted")
                        // The store is written only after the server confirms, so it keeps the
                        // last confirmed value rather than the requested one.
                        showProgressDialog(false)
                        // Update last confirmed value
                        PropertyStore2.instance.lastPromotionSwitch = isPromotionEnabled
                        parent?.refresh()
                    }
                    return
                }
                1 -> if (status < 0) {
                    Logger2.logDebug(TAG, "getMarketing onFailed, status=$status")
                    showProgressDialog(false)
                    return
                } else {
                    val termsInfoListJsonString = resultObj as String
                    val parser = JsonConverter()
                    val provTermsInfoList =
                        parser.fromJson(termsInfoListJsonString, ProvTermsInfoList::class.java)
                    val isAgreeStr = getIsMarketingAgree(provTermsInfoList)
                    // A null result means the terms could not be read: the tail hides the dialog
                    // and leaves the stored value unchanged.
                    if (isAgreeStr == null) {
                        parseError = true
                    } else if ("N" == isAgreeStr) {
                        isAgree = false
                    } else {
                        isAgree = true
                    }
                }
                0 -> if (status < 0) {
                    Logger2.logDebug(TAG, "getMarketing onFailed, status=$status")
                    showProgressDialog(false)
                    return
                } else {
                    val termsInfo = resultObj as TermsInfo
                    // Consent counts only when agreeYN is exactly "Y"; null or any other value
                    // means not agreed.
                    isAgree =
                        termsInfo.agreeYN == "Y"
                }
            }

            if (parseError) {
                Logger2.logDebug(TAG, "getMarketing parse error")
                showProgressDialog(false)
            } else {
                Logger2.logAsVerbose(TAG, "getMarketing onCompleted, mktAgree=$isAgree")
                // The dialog is hidden before the store is written and the fragment is refreshed.
                showProgressDialog(false)
                // Update last confirmed value
                PropertyStore2.instance.lastPromotionSwitch = isAgree
                parent?.refresh()
            }
        }
    }

    companion object {
        /**
         * Exposed as a static field and passed to the base handler as its tag.
         */
        @JvmField
        val TAG: String = MarketingPresenter::class.java.simpleName
    }
}
