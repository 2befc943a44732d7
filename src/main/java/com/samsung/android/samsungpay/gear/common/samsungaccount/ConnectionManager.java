/*
 * Takes the JSON result of an account sign-in, checks its two server hosts against fixed
 * allow-lists, and copies the access token, login id, user id, hosts and refresh token into the
 * shared AccessTokenManager singleton and into the caller's Intent as extras. processAuthResponse
 * is the entry point: it loads the parser's JSON into the response field, which storeAccountInfo
 * then reads, so response must be set before storeAccountInfo runs. Each field is read in its own
 * try block, so a missing key only skips that field and is logged.
 */
package com.samsung.android.samsungpay.gear.common.samsungaccount;

import android.content.Intent;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.common.util.AccountUtil;

import org.json.JSONObject;

import unnamed.AccessTokenManager;
import unnamed.AuthResponseParser;
import unnamed.WpLogger;

public class ConnectionManager {
    public final String TAG = ConnectionManager.class.getSimpleName();

    /**
     * Parsed auth result read by storeAccountInfo, set by processAuthResponse; each new response
     * replaces the previous one.
     */
    public JSONObject response;

    /**
     * Returns false when either host fails its allow-list, or when i is 4 and the new login id
     * differs from the email held before this call; otherwise true, even if some fields were
     * missing. Example: i = 4, stored email a@x, inputEmailID b@x gives false, after b@x has
     * already been stored.
     */
    public final boolean storeAccountInfo(int i, Intent intent) {
        // Captured before setEmail below overwrites it, so the final comparison is against the
        // previous account.
        String currentSAEmail = AccessTokenManager.getInstance().getEmail();
        try {
            String apiServerUrl = this.response.getString("api_server_url");
            String authServerUrl = this.response.getString("auth_server_url");
            // A rejected host returns before any token or id is stored, leaving the singleton and
            // the intent untouched.
            if (!isValidApiServerUrl(apiServerUrl) || !isValidAuthServerUrl(authServerUrl)) {
                WpLogger.logDebug(TAG, "invalid server url : " + apiServerUrl + ", " + authServerUrl);
                return false;
            }
        } catch (Exception e) {
            // A missing URL key lands here and the method carries on with the blocks below.
            WpLogger.logDebug(TAG, "fail to get url");
        }
        try {
            String accessToken = this.response.getString("access_token");
            // Empty values are skipped, so a previously stored token is not overwritten with an
            // empty one.
            if (!TextUtils.isEmpty(accessToken)) {
                AccessTokenManager.getInstance().setAccessToken(accessToken);
                intent.putExtra("access_token", accessToken);
            }
        } catch (Exception e) {
            WpLogger.logDebug(TAG, "fail to get access token");
        }
        String loginId = null;
        try {
            // The email id takes priority over the phone id; if both are null, loginId stays null
            // and nothing is stored.
            if (this.response.isNull("inputEmailID")) {
                if (!this.response.isNull("inputPhoneID")) {
                    loginId = this.response.getString("inputPhoneID");
                }
            } else {
                loginId = this.response.getString("inputEmailID");
            }
            if (!TextUtils.isEmpty(loginId)) {
                AccessTokenManager.getInstance().setEmail(loginId);
                intent.putExtra("login_id", loginId);
            }
        } catch (Exception e) {
            WpLogger.logDebug(TAG, "fail to get login id");
        }
        try {
            String userId = this.response.getString("userId");
            if (!TextUtils.isEmpty(userId)) {
                AccessTokenManager.getInstance().setUserId(userId);
                intent.putExtra("user_id", userId);
            }
        } catch (Exception e) {
            WpLogger.logDebug(TAG, "fail to get user id");
        }
        try {
            // Read again because the values from the validation block were scoped to that try.
            String apiServerUrl = this.response.getString("api_server_url");
            if (!TextUtils.isEmpty(apiServerUrl)) {
                AccessTokenManager.getInstance().setApiServerUrl(apiServerUrl);
                intent.putExtra("api_server_url", apiServerUrl);
            }
        } catch (Exception e) {
            WpLogger.logDebug(TAG, "fail to get api server url");
        }
        try {
            String authServerUrl = this.response.getString("auth_server_url");
            if (!TextUtils.isEmpty(authServerUrl)) {
                AccessTokenManager.getInstance().setAuthServerUrl(authServerUrl);
                intent.putExtra("auth_server_url", authServerUrl);
            }
        } catch (Exception e) {
            WpLogger.logDebug(TAG, "fail to get api server url");
        }
        try {
            String refreshToken = this.response.getString("refresh_token");
            if (!TextUtils.isEmpty(refreshToken)) {
                AccessTokenManager.getInstance().setRefreshToken(refreshToken);
                intent.putExtra("refresh_token", refreshToken);
            }
        } catch (Exception e) {
            WpLogger.logDebug(TAG, "fail to get refresh token");
        }
        // Added whatever happened to the account fields above.
        intent.putExtra("device_physical_address_text", AccountUtil.getDevicePhysicalAddressTextForSA());
        if (i != 4 || currentSAEmail.equals(loginId)) {
            return true;
        }
        return false;
    }

    /**
     * Exact, case-sensitive match against a fixed host list; null, or a value with a scheme or
     * path, fails and returns false without logging.
     */
    public final boolean isValidApiServerUrl(String serverUrl) {
        if (TextUtils.equals(serverUrl, "us-auth2.samsungosp.com") || TextUtils.equals(serverUrl, "api.samsungosp.com") || TextUtils.equals(serverUrl, "eu-auth2.samsungosp.com") || TextUtils.equals(serverUrl, "cn-api.samsungosp.com") || TextUtils.equals(serverUrl, "api.account.samsung.com") || TextUtils.equals(serverUrl, "cn-auth2.samsungosp.com.cn")) {
            WpLogger.logAsVerbose(TAG, "valid api server url : " + serverUrl);
            return true;
        }
        return false;
    }

    /**
     * Same check as isValidApiServerUrl but with its own host list; the two lists overlap without
     * being identical.
     */
    public final boolean isValidAuthServerUrl(String serverUrl) {
        if (TextUtils.equals(serverUrl, "us-auth2.samsungosp.com") || TextUtils.equals(serverUrl, "auth.samsungosp.com") || TextUtils.equals(serverUrl, "eu-auth2.samsungosp.com") || TextUtils.equals(serverUrl, "cn-auth.samsungosp.com") || TextUtils.equals(serverUrl, "api.account.samsung.com") || TextUtils.equals(serverUrl, "cn-auth2.samsungosp.com.cn")) {
            WpLogger.logAsVerbose(TAG, "valid auth server url : " + serverUrl);
            return true;
        }
        return false;
    }

    /**
     * Any exception from getJson or storeAccountInfo is printed and reported as false, so callers
     * get one failure signal.
     */
    public boolean processAuthResponse(AuthResponseParser authToken, int reqCode, Intent intent) {
        try {
            response = authToken.getJson();
            return storeAccountInfo(reqCode, intent);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
