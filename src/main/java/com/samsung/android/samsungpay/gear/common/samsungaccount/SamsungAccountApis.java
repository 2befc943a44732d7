/*
 * Builds HTTPS requests to the account servers: a GET of a user's profile and a form-encoded POST
 * that exchanges a refresh token for a new access token. Each request carries authorization or
 * client identification headers taken from Build and the package info. createProfileRequest only
 * returns its request, for a caller to queue later; fetchProfile and refreshAccessToken add theirs
 * to the shared VolleyManager queue. The profile goes to an XML listener, the token reply to a
 * Volley listener.
 */
package com.samsung.android.samsungpay.gear.common.samsungaccount;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

import unnamed.VolleyManager;
import unnamed.SecureStringRequest;
import unnamed.ResponseCallback2;

public class SamsungAccountApis {
    public static SecureStringRequest createProfileRequest(int reqCode, ResponseCallback2 handler, Object reqData, String samsungAccountAppID, String apiServerUrl, String userId, String accessToken) {
        SecureStringRequest strReq;
        Context context = MediatorHolder.getApplicationContext();
        // The profile response is handled by the XML listener, unlike the token refresh below,
        // which uses the Volley listener.
        SamsungAccountXmlListener listener = new SamsungAccountXmlListener(reqCode, handler, reqData);

        Uri.Builder uriBuilder = buildServerUri(apiServerUrl).buildUpon();
        uriBuilder.appendEncodedPath("v2/profile/user/user/").appendEncodedPath(userId);
        String url = uriBuilder.build().toString();
        // method 0 = GET
        strReq = new SecureStringRequest(0, url, listener);
        strReq.addHeader("Authorization", "Bearer " + accessToken);
        strReq.addHeader("x-osp-userId", userId);
        strReq.addHeader("x-osp-clientosversion", String.valueOf(Build.VERSION.SDK_INT));
        strReq.addHeader("x-osp-clientmodel", Build.MODEL);
        strReq.addHeader("x-osp-appId", samsungAccountAppID);
        strReq.addHeader("x-osp-packagename", context.getApplicationInfo().packageName);
        // A missing package record drops only the version header; the request is still returned.
        try {
            strReq.addHeader("x-osp-packageversion", String.valueOf(context.getPackageManager().getPackageInfo(context.getApplicationInfo().packageName, 0).versionCode));
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        return strReq;
    }

    public static void fetchProfile(int reqCode, ResponseCallback2 handler, Object reqData, String samsungAccountAppID, String apiServerUrl, String userId, String accessToken) {
        SecureStringRequest strReq = createProfileRequest(reqCode, handler, reqData, samsungAccountAppID, apiServerUrl, userId, accessToken);
        VolleyManager.getInstance().addToQueue(strReq);
    }

    public static void refreshAccessToken(int reqCode, ResponseCallback2 handler, Object reqData, String samsungAccountAppID, String authServerUrl, String refreshToken) {
        SecureStringRequest strReq;
        Context context = MediatorHolder.getApplicationContext();
        SamsungAccountVolleyListener listener = new SamsungAccountVolleyListener(reqCode, handler, reqData);
        Uri.Builder uriBuilder = buildServerUri(authServerUrl).buildUpon();
        // The refresh token and client id are placed in the URL query, each encoded by
        // appendQueryParameter, while the content type is set to form-encoded.
        uriBuilder.appendEncodedPath("auth/oauth2/token").appendQueryParameter("grant_type", "refresh_token").appendQueryParameter("refresh_token", refreshToken).appendQueryParameter("client_id", samsungAccountAppID);
        // method (1 = POST), url, listener
        strReq = new SecureStringRequest(1, uriBuilder.build().toString(), listener);
        strReq.setContentType("application/x-www-form-urlencoded;charset=UTF-8");
        strReq.addHeader("x-osp-clientosversion", String.valueOf(Build.VERSION.SDK_INT));
        strReq.addHeader("x-osp-clientmodel", Build.MODEL);
        strReq.addHeader("x-osp-appId", samsungAccountAppID);
        strReq.addHeader("x-osp-packagename", context.getApplicationInfo().packageName);
        try {
            strReq.addHeader("x-osp-packageversion", String.valueOf(context.getPackageManager().getPackageInfo(context.getApplicationInfo().packageName, 0).versionCode));
        } catch (PackageManager.NameNotFoundException e2) {
            e2.printStackTrace();
        }
        // Enqueued here, so the caller receives the result only through the handler passed to the
        // listener.
        VolleyManager.getInstance().addToQueue(strReq);
    }

    /**
     * Expects a bare host name, as accepted by ConnectionManager; the HTTPS scheme is prefixed
     * here.
     */
    public static Uri buildServerUri(String host) {
        return Uri.parse("HTTPS://" + host);
    }
}
