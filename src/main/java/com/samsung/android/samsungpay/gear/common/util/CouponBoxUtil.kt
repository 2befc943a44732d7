/*
 * Builds the coupon box page URL from the server mode, the service type and the current country.
 * US and ES service types use a fixed regional host prefix; every other type uses the country's
 * ISO alpha-2 code. Server mode 4 leaves out the environment segment, and other modes insert
 * CommonNetworkUtil.getServerEnvironment().
 */
package com.samsung.android.samsungpay.gear.common.util

import com.samsung.android.samsungpay.gear.common.network.CommonNetworkUtil
import unnamed.ServiceTypeHelper
import unnamed.WpLogger

object CouponBoxUtil {
    val TAG: String = CouponBoxUtil::class.java.simpleName

    /**
     * Coupon box URL for the current server type and service type
     */
    @JvmStatic
    val couponBoxURL: String
        get() {
            var serverType = CommonNetworkUtil.getServerMode()
            var couponUrl: String

            // For the CN service type, modes 5 and 6 are folded into 4, so they get the same host
            // as mode 4.
            if ("SERVICE_TYPE_CN" == ServiceTypeHelper.getServiceType() &&
                    (serverType == 5 || serverType == 6)) {
                serverType = 4
            }

            if (serverType == 4) {
                couponUrl = if ("SERVICE_TYPE_US" == ServiceTypeHelper.getServiceType() || "SERVICE_TYPE_ES" == ServiceTypeHelper.getServiceType()) {
                    "https://us.wallet.example"
                } else {
                    "https://" + CountryISOSelector.getCurrentCountry().isoAlpha2 + ".wallet.example"
                }
            } else {
                couponUrl = if ("SERVICE_TYPE_US" == ServiceTypeHelper.getServiceType() || "SERVICE_TYPE_ES" == ServiceTypeHelper.getServiceType()) {
                    "https://us." + CommonNetworkUtil.getServerEnvironment() + ".wallet.example"
                } else {
                    ("https://" + CountryISOSelector.getCurrentCountry().isoAlpha2 + "."
                            + CommonNetworkUtil.getServerEnvironment() + ".wallet.example")
                }
            }

            // CN hosts get an extra .cn suffix before the path. Example: CN in mode 6 gives the
            // country code, the fixed domain, then .cn, then the coupon path.
            if ("SERVICE_TYPE_CN" == ServiceTypeHelper.getServiceType()) {
                couponUrl = couponUrl + ".cn" + "/promotion/couponbox.html"
            } else {
                couponUrl += "/promotion/couponbox.html"
            }

            WpLogger.logAsVerbose(TAG, "coupon : $couponUrl")

            return couponUrl
        }
}
