package com.samsung.android.samsungpay.gear.common.serverinterface;

import com.samsung.android.samsungpay.gear.common.network.internal.NetworkVariable;

import unnamed.HttpRequest;
import unnamed.ResponseCallback2;
import unnamed.ResponseHandler2;
import unnamed.VolleyManager;
import unnamed.WpLogger;

/**
 * Sends the common (CMN) server requests that have no other home. Answers arrive on the callback
 * through ResponseHandler2: result code "0" with the body text as result object, or the error.
 */
public class CMNServerApiRequester {
    private static final String TAG = "CMNServerApiRequester";
    public static final int REQUEST_MULTI_COUNTRY_CODE = 1;

    private static CMNServerApiRequester instance;

    private CMNServerApiRequester() {
    }

    public static synchronized CMNServerApiRequester getInstance() {
        if (instance == null) {
            instance = new CMNServerApiRequester();
        }
        return instance;
    }

    /**
     * Asks which countries this device may use. The body is JSON with supportedCountryList (one
     * object with CountryISO per country) and supportedCountryListCount. The device's SIM and
     * country facts travel in the request headers.
     */
    public void requestMultiCountryCode(ResponseCallback2 callback) {
        String url = NetworkVariable.getBaseUri().buildUpon()
                .appendEncodedPath("payment/v1.0/cmn/supportedCountries")
                .build().toString();
        WpLogger.logAsVerbose(TAG, "requestMultiCountryCode");
        // method 0 is GET
        HttpRequest request = new HttpRequest(0, url, new ResponseHandler2(REQUEST_MULTI_COUNTRY_CODE, callback, null), false);
        VolleyManager.getInstance().addToQueue(request);
    }
}
