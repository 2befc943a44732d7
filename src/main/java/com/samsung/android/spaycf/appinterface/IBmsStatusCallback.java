package com.samsung.android.spaycf.appinterface;

/**
 * How the payment framework reports the state of its BIN management data.
 */
public interface IBmsStatusCallback {
    void onSuccess(boolean completed, String cpCode, String bixbyRequired, boolean needSupportPush,
            boolean needUpdatePaymentSetting);

    void onFail(int reason);
}
