/*
 * Routes the result of a terms agreement request, delivered on the given looper, to the callback
 * by message.what. A value of -1 passes the error code string from the message data to onFailed, 0
 * calls onComplete, and any other value is only logged without notifying the callback.
 */
package com.samsung.android.samsungpay.gear.common.provisioning;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import unnamed.Logger2;

public class ProvApiTermsAgreementHandler extends Handler {
    public final ProvCommonCBInterface callback;
    public final String logTag;

    public ProvApiTermsAgreementHandler(String tag, ProvCommonCBInterface provCommonCBInterface, Looper looper) {
        super(looper);
        this.logTag = tag;
        this.callback = provCommonCBInterface;
    }

    @Override
    public void handleMessage(Message message) {
        Logger2.logVerbose(this.logTag, "ProvApiTermsAgreementHandler");
        int i = message.what;
        // The code is taken straight from message.what with no parent processing, and no
        // provisioning state is changed on any path.
        if (i == -1) {
            Bundle data2 = message.getData();
            String string = data2.getString("extra_result_code_str");
            String string2 = data2.getString("RESULT_MESSAGE");
            Logger2.logDebug(this.logTag, "ProvApiTermsAgreementHandler. http error code=" + string + " msg=" + string2);
            this.callback.onFailed(string, null);
        } else if (i != 0) {
            Logger2.logDebug(this.logTag, "ProvApiTermsAgreementHandler. Not Support Status: " + message.what);
        } else {
            Logger2.logVerbose(this.logTag, "ProvApiTermsAgreementHandler. REQ_SUCCESS");
            this.callback.onComplete();
        }
    }
}
