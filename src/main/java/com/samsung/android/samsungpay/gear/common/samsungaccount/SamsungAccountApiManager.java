/*
 * Builds a profile request on demand and hands it to SamsungAccountReqManager with code 3,
 * together with a snapshot of the current account values from AccessTokenManager and the device
 * address text.
 */
package com.samsung.android.samsungpay.gear.common.samsungaccount;

import android.content.Context;
import android.os.Bundle;
import android.os.Messenger;

import com.samsung.android.samsungpay.gear.common.util.AccountUtil;

import unnamed.AccessTokenManager;
import unnamed.RequestProvider;
import unnamed.ResponseCallback2;
import unnamed.SecureStringRequest;

public class SamsungAccountApiManager {
    /**
     * The context argument is not kept.
     */
    public SamsungAccountApiManager(Context context) {
    }

    public void sendProfileRequest(final Messenger messenger, final String appId, final String userId) {
        // The provider reads the API host and access token when provide runs, not now, so it uses
        // whatever AccessTokenManager holds at that call.
        RequestProvider<SecureStringRequest> requestProvider = new RequestProvider<SecureStringRequest>() {
            @Override
            public SecureStringRequest provide(ResponseCallback2 volleyHandler, int reqCode, Object tag) {
                return SamsungAccountApis.createProfileRequest(reqCode, volleyHandler, tag, appId, AccessTokenManager.getInstance().getApiServerUrl(), userId, AccessTokenManager.getInstance().getAccessToken());
            }
        };
        // Unlike the provider, the bundle is filled immediately and holds the values as they are
        // at this moment.
        Bundle bundle = new Bundle();
        bundle.putString("access_token", AccessTokenManager.getInstance().getAccessToken());
        bundle.putString("login_id", AccessTokenManager.getInstance().getEmail());
        bundle.putString("api_server_url", AccessTokenManager.getInstance().getApiServerUrl());
        bundle.putString("user_id", AccessTokenManager.getInstance().getUserId());
        bundle.putString("auth_server_url", AccessTokenManager.getInstance().getAuthServerUrl());
        bundle.putString("device_physical_address_text", AccountUtil.getDevicePhysicalAddressTextForSA());
        bundle.putString("cc", AccessTokenManager.getInstance().getCountryCode());
        SamsungAccountReqManager.getInstance().requestTokenDefault(3, messenger, requestProvider, bundle);
    }
}
