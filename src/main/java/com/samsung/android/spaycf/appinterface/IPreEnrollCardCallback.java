package com.samsung.android.spaycf.appinterface;

import org.json.JSONObject;

/**
 * How the payment framework reports the enrollment data it prepared (encrypted for the watch).
 */
public interface IPreEnrollCardCallback {
    void onSuccess(JSONObject enrollCardData);

    void onFail(int reason);
}
