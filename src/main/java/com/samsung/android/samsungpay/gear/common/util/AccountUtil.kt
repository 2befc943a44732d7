/*
 * Answers account-state questions from AccessTokenManager: whether the stored credentials are
 * complete, whether the sign-in client package is installed, and which device address text to
 * send. The client check caches its package lookup in AccessTokenManager, so the package is looked
 * up only while the stored type is 0.
 */
package com.samsung.android.samsungpay.gear.common.util

import android.text.TextUtils
import com.samsung.android.samsungpay.gear.common.util.internal.DeviceIdUtil
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder
import unnamed.AccessTokenManager
import unnamed.WpLogger

class AccountUtil {
    companion object {

        private val TAG = javaClass.simpleName

        @JvmStatic
        fun checkAccessToken(tag: String?): Boolean {
            var result = false

            val accessToken = AccessTokenManager.getInstance().getAccessToken()
            val apiServerUrl = AccessTokenManager.getInstance().getApiServerUrl()

            val physicalAddress = AccessTokenManager.getInstance().getPhysicalAddress()

            // All three values must be non-empty. A single null or empty value makes the result
            // false.
            if (!TextUtils.isEmpty(accessToken)
                    && !TextUtils.isEmpty(apiServerUrl)
                    && !TextUtils.isEmpty(physicalAddress)) {
                result = true
            }

            WpLogger.logVerbose(tag, "checkAccessToken() : $result")
            return result
        }

        // client type 0: not checked yet, 1: client exists, 2: client missing
        @JvmStatic
        val isSamsungAccountClientExist: Boolean
            get() {
                var result = true

                // Example: type 0 with the package installed stores 1 and returns true, and later
                // calls take the 1 branch without a lookup. A stored 2, or any other value,
                // returns false without checking the package again.
                when (AccessTokenManager.getInstance().getSaClientType()) {
                    0 -> {
                        val context = MediatorHolder.getApplicationContext()
                        if (PackageUtil.isPackageInstalled(context, "com.osp.app.signin")) {
                            result = true
                            AccessTokenManager.getInstance().setSaClientType(1)
                        } else {
                            result = false
                            AccessTokenManager.getInstance().setSaClientType(2)
                        }
                    }

                    1 -> result = true

                    else -> result = false
                }

                return result
            }


        @JvmStatic
        val devicePhysicalAddressTextForSA: String
            get() {
                // The result is the fixed prefix followed by the Android ID, with no separator
                // beyond the colon.
                return "ANID:" + DeviceIdUtil.getAndroidId()
            }
    }
}
