/*
 * Turns a network error from a request into a callback result. A null error is only logged; a
 * timeout or lost connection is reported to the callback as a ResultInfo with a fixed result code.
 * The Boolean result tells the caller whether the error was consumed.
 */
package com.samsung.android.samsungpay.gear.common.samsungaccount

import com.android.volley.NoConnectionError
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.samsung.android.samsungpay.gear.common.serverinterface.data.ResultInfo
import unnamed.ResponseCallback2
import unnamed.WpLogger

internal object SamsungAccountListenerUtils {
    private val TAG = SamsungAccountListenerUtils::class.java.simpleName

    @JvmStatic
    fun handleError(token: Int, cb: ResponseCallback2, userdata: Any?, error: VolleyError?): Boolean {
        if (error == null) {
            WpLogger.logDebug(TAG, "onErrorResponse. error is null.")
            return true
        }
        WpLogger.logDebug(TAG, error.toString())
        val ri = ResultInfo()
        when (error) {
            is TimeoutError -> {
                ri.resultCode = "APP1N1003"
                cb.onResponse(token, ri, userdata)
                return true
            }
            is NoConnectionError -> {
                ri.resultCode = "APP1N0001"
                cb.onResponse(token, ri, userdata)
                return true
            }
        }
        // Other error types reach here unreported, so the caller must handle them itself.
        return false
    }
}
