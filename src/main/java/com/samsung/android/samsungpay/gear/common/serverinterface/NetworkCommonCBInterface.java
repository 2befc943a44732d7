package com.samsung.android.samsungpay.gear.common.serverinterface;

import com.samsung.android.samsungpay.gear.common.serverinterface.data.ResultInfo;

/**
 * Result of a common server request: onCompleted with the server's answer, or onFailed with the
 * error code and what came with it.
 */
public interface NetworkCommonCBInterface {
    void onCompleted(ResultInfo resultInfo);

    void onFailed(String errorCode, Object cbData);
}
