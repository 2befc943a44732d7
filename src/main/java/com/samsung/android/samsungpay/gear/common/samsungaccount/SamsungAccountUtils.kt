/*
 * Copies sign-in results from a Bundle into the AccessTokenManager singleton. Each token, id and
 * server field is written only when the Bundle holds a non-empty value, so a partial Bundle keeps
 * earlier stored values. The device address is handled differently: any change to it, including a
 * change to null, is stored and clears the registered flag in GearPreferences.
 */
package com.samsung.android.samsungpay.gear.common.samsungaccount

import android.os.Bundle
import android.text.TextUtils
import unnamed.AccessTokenManager
import unnamed.GearPreferences
import unnamed.WpLogger

object SamsungAccountUtils {
    private val TAG = SamsungAccountUtils::class.java.simpleName

    @JvmStatic
    fun storeAccessTokenInfo(extra: Bundle?): Boolean {
        // A null Bundle stores nothing and returns false. Every non-null Bundle returns true, even
        // when it holds none of the keys.
        if (extra == null) {
            return false
        }

        val accessToken = extra.getString("access_token")            // access token information
        val refreshToken = extra.getString("refresh_token")            // access token information
        val userId = extra.getString("user_id")                // access token information
        val apiServerUrl = extra.getString("api_server_url")        // url
        val loginId = extra.getString("login_id")
        val authServerUrl = extra.getString("auth_server_url")        // url
        val devicePhysicalAddressText = extra.getString("device_physical_address_text")

        if (!TextUtils.isEmpty(accessToken)) {
            AccessTokenManager.getInstance().setAccessToken(accessToken)
            WpLogger.logAsVerbose(TAG, "onActivityResult(), accessToken updated")
        }

        if (!TextUtils.isEmpty(refreshToken)) {
            AccessTokenManager.getInstance().setRefreshToken(refreshToken)
            WpLogger.logAsVerbose(TAG, "onActivityResult(), refreshToken updated")
        }

        if (!TextUtils.isEmpty(userId)) {
            AccessTokenManager.getInstance().setUserId(userId)
            WpLogger.logAsVerbose(TAG, "onActivityResult(), userId = " + userId)
        }

        if (!TextUtils.isEmpty(apiServerUrl)) {
            AccessTokenManager.getInstance().setApiServerUrl(apiServerUrl)
            WpLogger.logAsVerbose(TAG, "onActivityResult(), api_server_url = " + apiServerUrl)
        }

        if (!TextUtils.isEmpty(loginId)) {
            AccessTokenManager.getInstance().setLoginId(loginId)
            WpLogger.logAsVerbose(TAG, "onActivityResult(), loginId = " + loginId)
        }

        if (!TextUtils.isEmpty(authServerUrl)) {
            AccessTokenManager.getInstance().setAuthServerUrl(authServerUrl)
            WpLogger.logAsVerbose(TAG, "onActivityResult(), authServerUrl = " + authServerUrl)
        }

        // Unlike the fields above, a missing key counts as a value here. If an address is stored
        // and the Bundle lacks one, the stored address becomes null and registration is reset. Two
        // nulls compare equal and change nothing.
        if (!TextUtils.equals(AccessTokenManager.getInstance().getDevicePhysicalAddressText(), devicePhysicalAddressText)) {
            AccessTokenManager.getInstance().setDevicePhysicalAddressText(devicePhysicalAddressText)
            GearPreferences.getInstance().isGearRegistered = false
        }

        return true
    }
}
