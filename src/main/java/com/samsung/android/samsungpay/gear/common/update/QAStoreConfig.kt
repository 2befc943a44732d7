/*
 * Only in test update mode, asks the SamsungAccountHelper instance for an access token. All three
 * callback methods are empty, so completion, errors and cancellation are ignored, and the caller
 * gets no outcome.
 */
package com.samsung.android.samsungpay.gear.common.update

import android.content.Context
import android.os.Bundle
import com.samsung.android.samsungpay.gear.common.samsungaccount.SamsungAccountHelper
import com.samsung.android.samsungpay.gear.common.util.DebugUtil

object QAStoreConfig {

    @JvmStatic
    fun refreshSATokenIfQAStoreIsEnabled(context: Context) {
        if (DebugUtil.isTestUpdateMode()) {
            //request samsung account login; the result is not handled here
            val sa = SamsungAccountHelper.getInstance(context)
            sa.requestAccessToken(object : SamsungAccountHelper.OnLoginCallback {
                override fun onComplete(bundle: Bundle) {
                }

                override fun onError(errorCode: Int) {
                }

                override fun onCancelled() {
                }
            })
        }
    }

}
