package com.samsung.android.samsungpay.gear.common.serverinterface;

import com.samsung.android.samsungpay.gear.common.serverinterface.data.StubCheckInfo;

/**
 * Result of the enabler check, which asks the server whether the connected watch supports Pay.
 * onComplete gives the support code ("01" is supported) with the stub check data; onFailed gives
 * the error message, the raw response and the stub check data when there is any.
 */
public interface EnablerCheckCBInterface {
    void onComplete(String supportCode, StubCheckInfo stubCheckInfo);

    void onFailed(String errMsg, Object response, StubCheckInfo stubInfo);
}
