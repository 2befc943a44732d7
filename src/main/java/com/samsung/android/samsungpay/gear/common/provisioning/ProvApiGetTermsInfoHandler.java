/*
 * Turns a terms-info response message into a callback result. After the base handler stores the
 * code and payload, code 0 parses the extra_result JSON into a result object. Code -1 passes the
 * HTTP error code and message from the Bundle. Any other code is only logged and leaves the
 * callback unanswered.
 */
package com.samsung.android.samsungpay.gear.common.provisioning;

import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.common.provisioning.callbacks.ProvTermsInfoCBInterface;
import com.samsung.android.samsungpay.gear.common.provisioning.data.ProvTermsInfoList;
import com.samsung.android.samsungpay.gear.common.provisioning.data.ProvTermsInfoListCN;

import unnamed.JsonConverter;
import unnamed.ServiceTypeHelper;
import unnamed.WpLogger;

public class ProvApiGetTermsInfoHandler extends ProvApiCommonHandler {
    public final ProvTermsInfoCBInterface callback;

    public ProvApiGetTermsInfoHandler(
            String tag, ProvTermsInfoCBInterface callback, Looper looper) {
        super(looper, tag);
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        WpLogger.logVerbose(tag, "ProvApiGetTermsInfoHandler");
        // Must run first, because it fills resultCode, resultString and resultBundle, which the
        // switch reads.
        super.handleMessage(msg);
        switch (resultCode) {
            case 0:
                {
                    WpLogger.logVerbose(tag, "ProvApiGetTermsInfoHandler. REQ_SUCCESS");
                    // An empty or missing result string and a null parse result both end in
                    // onFailed with INVALID_VO_OBJECT and an empty message.
                    if (!TextUtils.isEmpty(resultString)) {
                        // The service type is checked on every message: SERVICE_TYPE_CN selects
                        // ProvTermsInfoListCN, and any other value selects ProvTermsInfoList.
                        Object object =
                                "SERVICE_TYPE_CN".equals(
                                                ServiceTypeHelper.getServiceType())
                                        ? new JsonConverter()
                                                .fromJson(
                                                        resultString,
                                                        ProvTermsInfoListCN.class)
                                        : new JsonConverter()
                                                .fromJson(
                                                        resultString,
                                                        ProvTermsInfoList.class);
                        if (object != null) {
                            this.callback.onComplete(object);
                            return;
                        } else {
                            WpLogger.logDebug(tag, "ProvApiGetTermsInfoHandler. object is empty");
                            callback.onFailed("INVALID_VO_OBJECT", "");
                            return;
                        }
                    } else {
                        WpLogger.logDebug(tag, "ProvApiGetTermsInfoHandler. result object is empty");
                        callback.onFailed("INVALID_VO_OBJECT", "");
                        return;
                    }
                }
            case -1:
                {
                    // Either key may be absent, in which case null is logged and passed to
                    // onFailed.
                    String errorCode = resultBundle.getString("extra_result_code_str");
                    String errorMsg = resultBundle.getString("RESULT_MESSAGE");
                    WpLogger.logDebug(
                            tag,
                            "ProvApiGetTermsInfoHandler. http error code="
                                    + errorCode
                                    + " msg="
                                    + errorMsg);
                    callback.onFailed(errorCode, errorMsg);
                    return;
                }
        }
        // Reached only for codes other than 0 and -1, since both of those cases return.
        WpLogger.logDebug(tag, "ProvApiGetTermsInfoHandler. Not Support Status: " + resultCode);
    }
}
