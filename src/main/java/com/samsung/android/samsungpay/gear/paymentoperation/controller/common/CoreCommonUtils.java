package com.samsung.android.samsungpay.gear.paymentoperation.controller.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import unnamed.CommonPreferences;
import unnamed.SafeJsonObject;

/**
 * What the phone tells the watch about itself in the payment protocol.
 */
public class CoreCommonUtils {
    public static final int NETWORK_TYPE_NONE = 0;
    public static final int NETWORK_TYPE_WIFI = 1;
    public static final int NETWORK_TYPE_MOBILE = 2;

    /**
     * The signed-in account for the watch: the user's access token (acc_token), account id
     * (sa_login_id), device id (mobile_dmid) and country (cc2). Empty when nobody is signed in.
     */
    public static SafeJsonObject getMobileAuthInfo(Context context) {
        SafeJsonObject info = new SafeJsonObject();
        CommonPreferences preferences = CommonPreferences.getInstance();
        String accessToken = preferences.getUserAuthAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return info;
        }
        info.putString("acc_token", accessToken);
        info.putString("sa_login_id", preferences.getSamsungPayMasterId());
        info.putString("mobile_dmid", preferences.getSamsungPayDeviceMasterId());
        info.putString("cc2", preferences.getSelectedMultiCountry());
        return info;
    }

    /**
     * The phone's connection: NETWORK_TYPE_NONE, _WIFI or _MOBILE.
     */
    @SuppressWarnings("deprecation")
    public static int checkNetworkType(Context context) {
        ConnectivityManager cm = context != null
                ? (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE) : null;
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            return NETWORK_TYPE_NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_TYPE_WIFI : NETWORK_TYPE_MOBILE;
    }
}
