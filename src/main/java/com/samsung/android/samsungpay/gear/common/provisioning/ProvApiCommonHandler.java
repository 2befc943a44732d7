/*
 * Base Handler that stores each message's what code, its data Bundle and that Bundle's
 * extra_result string, for subclasses to read after calling super.handleMessage.
 */
package com.samsung.android.samsungpay.gear.common.provisioning;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class ProvApiCommonHandler extends Handler {
    public final String tag;

    public int resultCode;

    public String resultString;

    public Bundle resultBundle;

    public ProvApiCommonHandler(Looper looper, String tag) {
        super(looper);
        this.tag = tag;
    }

    @Override
    public void handleMessage(Message msg) {
        resultCode = msg.what;
        resultBundle = msg.getData();
        resultString = resultBundle.getString("extra_result");
    }
}
