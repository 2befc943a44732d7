package com.samsung.android.samsungpay.gear.common.provisioning.data;

import androidx.annotation.Keep;

import java.util.ArrayList;

/**
 * The server's answer to the sign-up: the new user's ids, the access token, the public keys for
 * push messages and the gender used for content filtering.
 */
@Keep
public class SignUpJsResp {
    public String resultCode;
    public String resultMessage;
    public String primaryId;
    public String devicePrimaryId;
    public String accessToken;
    public String gender;
    public ArrayList<SignInJsResp.PubKey> pubKeys;

    public String getPrimaryId() {
        return primaryId;
    }

    public String getDevicePrimaryId() {
        return devicePrimaryId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getGender() {
        return gender;
    }

    public ArrayList<SignInJsResp.PubKey> getPubKeys() {
        return pubKeys;
    }
}
