package com.samsung.android.spaycf.appinterface;

/**
 * How the payment framework reports the end of a request with no result data.
 */
public interface ICommonCallback {
    void onSuccess(String message);

    void onFail(String message, int reason);
}
